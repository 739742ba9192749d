/*
 * Runs a listener registration as a TaskApiCall at priority 3. The required features and the
 * auto-resolve flag come straight from the wrapped registration. doExecute invokes the
 * registration builder's registerCall with the connection's client and this call's completer. It
 * then files the holder in the connection's registrations map under the listener's key.
 */
package api.internal;

import android.os.RemoteException;

import api.common.Feature;
import api.tasks.CompletionSource;

/** Runs a listener registration's remote call and records the registration under its key. */
public final class ListenerRegisterCall extends TaskApiCall<Void> {
    public final RegistrationHolder registration;

    public ListenerRegisterCall(RegistrationHolder registration, CompletionSource<Void> completer) {
        super(3, completer);
        this.registration = registration;
    }

    /**
     * Left empty, so unlike ApiCallRunner this call is never entered in a PendingResultRegistry.
     */
    @Override
    public final void registerListener(PendingResultRegistry registry, boolean retrying) {
    }

    @Override
    public final Feature[] getRequiredFeatures(ClientConnection client) {
        return registration.registration.features;
    }

    @Override
    public final boolean shouldAutoResolve(ClientConnection client) {
        return registration.registration.autoResolve;
    }
    
    @Override
    public final void doExecute(ClientConnection connection) throws RemoteException {
        ((ListenerRegistration)this.registration.registration).listenerBuilder.registerCall.invoke(connection.client, this.completer);
        // Recorded only after invoke returns without throwing; a null key leaves
        // connection.registrations unchanged.
        ListenerHandle.ListenerKey key = this.registration.registration.listener.key;
        if (key != null) connection.registrations.put(key, this.registration);
    }
}
