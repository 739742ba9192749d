/*
 * Runnable whose behaviour is chosen by kind. Kind 0 throws, and any other kind hands target and
 * payload to DispatchQueue.a.
 */
package app.fragment.strict;

import androidx.lifecycle.DispatchQueue;

public final class ViolationTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ViolationTask(int type, Object target, Object payload) {
        this.kind = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                // Always fails with a NullPointerException.
                throw null;
            }
            // target must be a DispatchQueue and payload a Runnable, or these casts throw
            // ClassCastException.
            default -> DispatchQueue.a((DispatchQueue) target, (Runnable) payload);
        }
    }
}
