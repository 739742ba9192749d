/*
 * Pairs a listener registration method with its listener holder; the unregister action is always
 * the shared NoOpRunnable, the only value the constructor assigns.
 */
package api.internal;

import com.google.android.gms.common.api.internal.RegisterListenerMethod;

public final class RegistrationHolder {
    public final ListenerHolder<Object, ?> listenerHolder;
    public final RegisterListenerMethod<?, ?> registration;
    public final Runnable unregister;

    public RegistrationHolder(RegisterListenerMethod registration, ListenerHolder listenerHolder) {
        Runnable unregister = NoOpRunnable.INSTANCE;
        this.registration = registration;
        this.listenerHolder = listenerHolder;
        this.unregister = unregister;
    }
}
