/*
 * Thread factory that names each thread with a prefix chosen by the daemon flag and a number from
 * a shared counter.
 */
package app.work;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class WorkerThreadFactory implements ThreadFactory {

    public final boolean daemon;
    public final AtomicInteger threadCount;

    public WorkerThreadFactory(boolean daemon) {
        this.daemon = daemon;
        threadCount = new AtomicInteger(0);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        String prefix = daemon ? "WM.task-" : "androidx.work-";
        // The counter starts at 0 and is incremented before use, so names run "androidx.work-1",
        // "androidx.work-2" and so on. The flag chooses only the prefix.
        return new Thread(runnable, new StringBuilder(prefix).append(threadCount.incrementAndGet()).toString());
    }
}
