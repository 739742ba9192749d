/*
 * Job completion handler. A null cause requires the completer to be done already, and a
 * CancellationException cancels it with interruption. Any other error fails the completer with
 * that error's cause when it has one, and otherwise with the error itself.
 */
package app.work;

import java.util.concurrent.CancellationException;

// Completes a JobListenableFuture's completer when its job finishes.
public final class ListenableFutureCancelListener extends n6.j_2 implements m6.l_2 {
    public final JobListenableFuture<Object> future;

    @Override
    public final Object invoke(Object obj) {
        Throwable throwable = (Throwable) obj;
        if (throwable == null) {
            if (!this.future.completer.isDone()) {
                // A job that ended without error while the completer is still open throws
                // IllegalArgumentException.
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
        } else if (throwable instanceof CancellationException) {
            this.future.completer.cancel(true);
        } else {
            f2.c<Object> completer = this.future.completer;
            Throwable cause = throwable.getCause();
            if (cause != null) {
                // For example, a wrapper exception whose cause is X fails the completer with X,
                // and the wrapper is dropped.
                throwable = cause;
            }
            completer.j(throwable);
        }
        return c6.i_2.a;
    }

    public ListenableFutureCancelListener(JobListenableFuture<Object> future) {
        super(1);
        this.future = future;
    }
}
