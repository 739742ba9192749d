/*
 * Shared do-nothing Runnable; RegistrationHolder uses INSTANCE as its unregister action.
 */
package api.internal;

public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
    }
}
