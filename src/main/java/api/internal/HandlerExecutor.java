package api.internal;

import android.os.Handler;

import api.os.ServiceHandler;

import java.util.concurrent.Executor;

/** Executor that posts each task to a handler. */
public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(ServiceHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        // Tasks run later on the handler's thread, never inline on the caller.
        this.handler.post(runnable);
    }
}
