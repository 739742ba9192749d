package api.internal;

/**
 * Listener holder that also keeps the builder it was created from.
 */
public final class ClientListenerHolder extends ListenerHolder {
    public final ListenerRegistrations.ListenerRegistrationBuilder clientBuilder;

    public ClientListenerHolder(ListenerRegistrations.ListenerRegistrationBuilder clientBuilder, ListenerHandle.ListenerKey listenerKey) {
        super(listenerKey);
        this.clientBuilder = clientBuilder;
    }
}
