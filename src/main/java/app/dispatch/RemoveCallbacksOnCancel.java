/*
 * Runs with a cancellation cause and removes the given callback from the owner's handler. The
 * cause is not used, and Unit is returned.
 */
package app.dispatch;

import core.Unit;

import functions.Function1;

import internal.Lambda;

public final class RemoveCallbacksOnCancel extends Lambda implements Function1 {
    public final HandlerContext owner;
    public final Runnable callback;

    @Override
    public final Object invoke(Object cause) {
        Throwable it = (Throwable) cause;
        // Removing a callback that is no longer queued has no effect.
        this.owner.handler.removeCallbacks(this.callback);
        return Unit.INSTANCE;
    }

    public RemoveCallbacksOnCancel(HandlerContext owner,
                                   ResumeTask callback) {
        super(1);
        this.owner = owner;
        this.callback = callback;
    }
}
