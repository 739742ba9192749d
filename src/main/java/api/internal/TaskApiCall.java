/*
 * Base for task-backed calls, with subclasses supplying the remote work in doExecute and execute
 * routing remote and runtime failures into the completion source. A RemoteException becomes an
 * ApiException built from TaskOperation.toStatus. A DeadObjectException is also rethrown to
 * execute's caller. A RuntimeException is set on the source directly, the same as in onException.
 */
package api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import api.client.ApiException;
import api.tasks.CompletionSource;

/** A {@link TaskOperation} whose failures are reported to a completion source. */
public abstract class TaskApiCall<T> extends BaseTaskOperation {
    public final CompletionSource<T> completer;

    public TaskApiCall(int priority, CompletionSource<T> completer) {
        super(priority);
        this.completer = completer;
    }

    public abstract void doExecute(ClientConnection client) throws RemoteException;

    @Override
    public final void execute(ClientConnection client) throws DeadObjectException {
        try {
            this.doExecute(client);
        } catch (DeadObjectException e) {
            onFailure(TaskOperation.toStatus(e));
            // Rethrown after failing the task so the caller also sees the dead connection; other
            // RemoteExceptions stop here.
            throw e;
        } catch (RemoteException e2) {
            onFailure(TaskOperation.toStatus(e2));
        } catch (RuntimeException e3) {
            this.completer.setException(e3);
        }
    }

    @Override
    public final void onException(RuntimeException e) {
        this.completer.setException(e);
    }

    @Override
    public final void onFailure(Status status) {
        this.completer.setException(new ApiException(status));
    }
}
