package api.internal;

public final class RegistrationHolder {
    public final ListenerHolder<Object, ?> listenerHolder;
    public final ListenerRegistrationSpec<Object, ?> registration;
    public final Runnable unregister;

    public RegistrationHolder(ListenerRegistrationSpec registration, ListenerHolder listenerHolder) {
        // The unregister action always starts as a no-op, because this constructor accepts none.
        Runnable unregister = NoOpRunnable.INSTANCE;
        this.registration = registration;
        this.listenerHolder = listenerHolder;
        this.unregister = unregister;
    }
}
