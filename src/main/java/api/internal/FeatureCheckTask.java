/*
 * Removes the registration stored under a feature key from a connection and starts that
 * registration's unregister call, which finishes a Boolean task. The feature query and the
 * auto-resolve query both read the same registrations map. They return null or false when nothing
 * is registered under the key. If the registration is already gone, execute completes the task
 * with false and invokes nothing.
 */
package api.internal;

import android.os.RemoteException;

import api.client.Api;
import api.common.Feature;

import api.tasks.TaskCompletionSource;

public final class FeatureCheckTask extends TaskApiCall<Boolean> {
    public final ListenerHolder.FeatureKey<?> featureKey;

    public FeatureCheckTask(ListenerHolder.FeatureKey<?> featureKey2, TaskCompletionSource<Boolean> taskCompletionSource) {
        // The completer passed here is the one later handed to the unregister call or given false.
        super(4, taskCompletionSource);
        this.featureKey = featureKey2;
    }

    public final Feature[] getRequiredFeatures(ApiConnection apiConnection) {
        RegistrationHolder registrationHolder = (RegistrationHolder) apiConnection.registrations.get(this.featureKey);
        if (registrationHolder == null) {
            return null;
        }
        return registrationHolder.registration.features;
    }

    public final boolean canAutoResolve(ApiConnection apiConnection) {
        RegistrationHolder registrationHolder = (RegistrationHolder) apiConnection.registrations.get(this.featureKey);
        if (registrationHolder == null || !registrationHolder.registration.autoResolve) {
            return false;
        }
        return true;
    }

    public final void doExecute(ApiConnection apiConnection) throws RemoteException {
        // Uses remove rather than get, so a second run finds nothing and takes the false path.
        RegistrationHolder registrationHolder = (RegistrationHolder) apiConnection.registrations.remove(this.featureKey);
        if (registrationHolder != null) {
            ClientListenerHolder clientListenerHolder = (ClientListenerHolder) registrationHolder.listenerHolder;
            Api.Client client = apiConnection.client;
            TaskCompletionSource<Boolean> taskCompletionSource = this.completer;
            // On this path the task's result is not set here: the completer goes to the unregister
            // call together with the client.
            clientListenerHolder.clientBuilder.unregisterCall.invoke(client, taskCompletionSource);
            // The listener key is cleared only after the unregister call has been issued.
            registrationHolder.registration.listenerKey.clear();
            return;
        }
        this.completer.setResult(Boolean.FALSE);
    }

    /**
     * Empty: this task adds no entry to the pending-result registry.
     */
    public final void registerListener(PendingResultRegistry pendingResultRegistry, boolean z) {
    }
}
