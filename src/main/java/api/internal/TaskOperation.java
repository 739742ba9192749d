/*
 * Base for operations run against an ApiConnection. It stores an integer given by each subclass
 * and declares hooks for executing, failing, handling exceptions and registering listeners.
 */
package api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class TaskOperation {
    public final int statusCode;

    public TaskOperation(int i) {
        this.statusCode = i;
    }

    public static Status toStatus(RemoteException remoteException) {
        String simpleName = remoteException.getClass().getSimpleName();
        String localizedMessage = remoteException.getLocalizedMessage();
        // A RemoteException with message "x" gives code 19 and text "RemoteException: x". A null
        // message shows up as the word null.
        return new Status(19, simpleName + ": " + localizedMessage);
    }

    public abstract void execute(ApiConnection apiConnection) throws DeadObjectException;

    public abstract void onException(RuntimeException runtimeException);

    public abstract void onFailure(Status status);

    public abstract void registerListener(PendingResultRegistry pendingResultRegistry, boolean z);
}
