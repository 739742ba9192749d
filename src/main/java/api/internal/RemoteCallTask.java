/*
 * Wraps a described remote method call and a task completion source. execute runs the method's
 * remote call against the connection's client, and every outcome ends up on that task. Required
 * features and auto-resolve come straight from the method descriptor. A remote failure becomes an
 * ApiException, or a ResolvableApiException when the status has a resolution. DeadObjectException
 * is rethrown for the caller to handle.
 */
package api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import api.client.ApiException;
import api.client.ResolvableApiException;
import api.common.Feature;

import api.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.Status;

import v6.c0_2;

public final class RemoteCallTask<ResultT> extends OperationBase {
    public final TaskCompletionSource<ResultT> taskCompletionSource;
    public final MethodDescriptor<Object, ResultT> operation;
    public final c0_2 scope;

    public RemoteCallTask(int i, BuiltMethodDescriptor<Object, ResultT> builtMethodDescriptor, TaskCompletionSource<ResultT> taskCompletionSource2, c0_2 scopeHolder) {
        super(i);
        this.taskCompletionSource = taskCompletionSource2;
        this.operation = builtMethodDescriptor;
        this.scope = scopeHolder;
        // Checked in the constructor, so type 2 combined with auto-resolve fails when the task is
        // created, before it can ever run.
        if (i == 2 && builtMethodDescriptor.autoResolve) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    public final Feature[] getRequiredFeatures(ApiConnection apiConnection) {
        return this.operation.features;
    }

    public final boolean canAutoResolve(ApiConnection apiConnection) {
        return this.operation.autoResolve;
    }

    public final void onFailure(Status status) {
        TaskCompletionSource<ResultT> taskCompletionSource2 = this.taskCompletionSource;
        this.scope.getClass();
        // A status that has a resolution yields ResolvableApiException; any other status yields a
        // plain ApiException. Either one fails the task.
        boolean z = status.getResolution() != null;
        ApiException apiException = z ? new ResolvableApiException(status) : new ApiException(status);
        taskCompletionSource2.setException(apiException);
    }

    public final void execute(ApiConnection apiConnection) throws DeadObjectException {
        // The cast reaches the builder's remoteCall, which gets the client and this completion
        // source and completes the task itself.
        try {
            ((BuiltMethodDescriptor<Object, ResultT>) this.operation).builder.remoteCall.invoke(apiConnection.client, this.taskCompletionSource);
        } catch (DeadObjectException e) {
            // DeadObjectException is a subclass of RemoteException, so this catch must come before
            // the next one. Otherwise it would be turned into a failure status instead of reaching
            // the caller.
            throw e;
        } catch (RemoteException e2) {
            // Any other remote error becomes a status with code 19 through toStatus and fails the
            // task.
            onFailure(TaskOperation.toStatus(e2));
        } catch (RuntimeException e3) {
            // Runtime errors thrown by the remote call fail the task directly, without a Status.
            this.taskCompletionSource.setException(e3);
        }
    }

    public final void registerListener(PendingResultRegistry pendingResultRegistry, boolean z) {
        TaskCompletionSource<ResultT> taskCompletionSource2 = this.taskCompletionSource;
        // The completion source is recorded with flag z before the completion listener is
        // attached.
        pendingResultRegistry.listenerResults.put(taskCompletionSource2, Boolean.valueOf(z));
        // When the task completes, the adapter is called with the same registry and source.
        taskCompletionSource2.task.addOnCompleteListener(new TaskCallbackAdapter(pendingResultRegistry, taskCompletionSource2));
    }

    public final void onException(RuntimeException runtimeException) {
        this.taskCompletionSource.setException(runtimeException);
    }
}
