package api.internal;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Executor that posts each task to a handler. */
public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        // Tasks run later on the handler's thread, never inline on the caller.
        this.handler.post(runnable);
    }
}
