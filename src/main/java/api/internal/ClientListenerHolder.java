/*
 * Concrete ListenerHolder pairing a listener key, which goes to the base class, with a
 * RegistrationMethods.Builder kept in its own final field.
 */
package api.internal;

import com.google.android.gms.common.api.internal.RegistrationMethods;

public final class ClientListenerHolder extends ListenerHolder {
    public final RegistrationMethods.Builder clientBuilder;

    public ClientListenerHolder(RegistrationMethods.Builder clientBuilder, com.google.android.gms.common.api.internal.ListenerHolder.ListenerKey listenerKey) {
        super(listenerKey);
        this.clientBuilder = clientBuilder;
    }
}
