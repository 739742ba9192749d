/*
 * When run, asks the dispatcher to dispatch the stored HandlerContext with Unit as the value.
 * RemoveCallbacksOnCancel can take an instance of it to unqueue it.
 */
package app.dispatch;

import core.Unit;

import coroutine.Dispatcher;
import coroutine.DispatcherImpl;

public final class ResumeTask implements Runnable {
    public final Dispatcher dispatcher;
    public final HandlerContext continuation;

    public ResumeTask(DispatcherImpl dispatcher,
                      HandlerContext continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public final void run() {
        this.dispatcher.dispatch(this.continuation, Unit.INSTANCE);
    }
}
