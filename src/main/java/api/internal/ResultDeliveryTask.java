/*
 * Feeds a finished result into a continuation and settles the dependent TaskImpl from the outcome.
 * When the source task was canceled, the dependent task is marked canceled and the continuation
 * never runs. Otherwise an exception from the continuation fails the dependent task, and a normal
 * return completes it with a null result. Both direct-completion paths set their flags under
 * c.lock and flush the listener queue only after leaving it.
 */
package api.internal;

import api.tasks.DeliveryHolder;
import api.tasks.ResultData;
import api.tasks.TaskExecutionException;
import api.tasks.TaskImpl;

/** Runs a continuation on a result and completes the dependent task with its outcome. */
public final class ResultDeliveryTask implements Runnable {
    public final Object result, holder;

    public ResultDeliveryTask(DeliveryHolder holder, ResultData result) {
        this.holder = holder;
        this.result = result;
    }

    @Override
    public final void run() {
        if (((TaskImpl) (ResultData)result).canceled) {
            TaskImpl c = ((DeliveryHolder)holder).task;
            synchronized (c.lock) {
                // A dependent task that already completed keeps its outcome; the cancellation is
                // dropped and its listeners are not flushed again.
                if (c.completed) return;
                c.completed = true;
                c.canceled = true;
            }
            c.listenerQueue.flush(c);
        } else {
            try {
                ((DeliveryHolder)holder).continuation.apply((ResultData)result);
            } catch (TaskExecutionException executionException) {
                // Unwraps the exception so the task fails with the continuation's underlying
                // cause; a cause that is not an Exception, such as an Error or null, leaves the
                // wrapper itself as the failure.
                if (executionException.getCause() instanceof Exception) {
                    TaskImpl c = ((DeliveryHolder)holder).task;
                    c.setException((Exception)executionException.getCause());
                } else {
                    TaskImpl c = ((DeliveryHolder)holder).task;
                    c.setException(executionException);
                }
                return;
            } catch (Exception exception) {
                TaskImpl c = ((DeliveryHolder)holder).task;
                c.setException(exception);
                return;
            }
            TaskImpl c = ((DeliveryHolder)holder).task;
            synchronized (c.lock) {
                c.checkNotCompleted();
                c.completed = true;
                c.result = null;
            }
            // Listeners are flushed outside the synchronized block, so they run without c.lock
            // held.
            c.listenerQueue.flush(c);
        }
    }
}
