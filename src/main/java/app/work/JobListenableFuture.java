/*
 * Future that forwards every query, cancel and listener call to its completer. The constructor
 * ties that completer to a job by registering a ListenableFutureCancelListener, which settles the
 * completer when the job ends. isCancelled does not ask the completer; it tests the type of the
 * completer's field e directly.
 */
package app.work;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import v6.c1_2;
import v6.z0;

public final class JobListenableFuture<R> implements m5.a_2<R> {
    public final z0 job;
    public final f2.c<R> completer;

    @Override // java.util.concurrent.Future
    public final boolean isCancelled() {
        return this.completer.e instanceof f2.a_2.b_2;
    }

    @Override
    public final void a(Runnable runnable, Executor executor) {
        this.completer.a(runnable, executor);
    }

    @Override // java.util.concurrent.Future
    public final boolean cancel(boolean mayInterrupt) {
        return this.completer.cancel(mayInterrupt);
    }

    @Override // java.util.concurrent.Future
    public final R get() throws InterruptedException {
        return this.completer.get();
    }

    @Override // java.util.concurrent.Future
    public final R get(long timeout, TimeUnit timeUnit) throws InterruptedException, TimeoutException {
        return this.completer.get(timeout, timeUnit);
    }

    @Override // java.util.concurrent.Future
    public final boolean isDone() {
        return this.completer.isDone();
    }

    // Completes the future when the job completes.
    public JobListenableFuture(c1_2 job) {
        final f2.c<R> completer = new f2.c<>();
        this.job = job;
        this.completer = completer;
        // Both fields are set before registration, because the listener reads this future's
        // completer when it runs.
        job.z(new ListenableFutureCancelListener((JobListenableFuture<Object>) this));
    }
}
