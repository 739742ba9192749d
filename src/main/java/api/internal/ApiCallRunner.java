/*
 * Drives one wrapped call on a client connection and reports every remote or runtime failure back
 * to that call as a Status passed to its e method. execute hands the connection's client to the
 * call's h method. A RemoteException becomes a status-code 8 Status carrying the exception
 * message, and a RuntimeException goes through onException. registerListener stores the call in a
 * PendingResultRegistry and pairs it with a PendingRemoval that takes it out again. onFailure and
 * onException both report their Status to the call, and log rather than rethrow an
 * IllegalStateException raised while reporting.
 */
package api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.a_2;

import api.client.ApiSpec;
import api.client.PendingResult;
import api.client.Result;
import app.location.LocationApiCall;

/** Runs an API call on a client connection and reports failures to the call as a status. */
public final class ApiCallRunner<A extends a_2<? extends Result, Object>> extends TaskOperation {
    /**
     * Filled by the constructor from a LocationApiCall through an unchecked cast to A.
     */
    public final A apiCall;

    @Override
    public final void execute(ClientConnection connection) throws DeadObjectException {
        try {
            A a = this.apiCall;
            ApiSpec.Client client = connection.client;
            try {
                // declares the checked exceptions caught below
                if (false) {
                    throw (DeadObjectException) null;
                }
                a.h(client);
            } catch (DeadObjectException e) {
                a.e(new Status(1, 8, e.getLocalizedMessage(), null, null));
                // Rethrown after reporting, so the caller of execute also sees the dead
                // connection; the plain RemoteException case below stops after reporting.
                throw e;
            } catch (RemoteException e2) {
                a.e(new Status(1, 8, e2.getLocalizedMessage(), null, null));
            }
            
        } catch (RuntimeException e3) {
            // Runtime failures from either step above end up as a status-code 10 Status built from
            // the exception's class name and message.
            onException(e3);
        }
    }
    
    /** Records the call in the registry and removes it again once the call has a result. */
    @SuppressWarnings("unchecked")
    @Override
    public final void registerListener(PendingResultRegistry registry, boolean keepConnectedCallbacks) {
        A a = this.apiCall;
        
        // failAll fails this entry when either its own retrying argument or this stored flag is
        // true.
        registry.pendingResults.put(a, keepConnectedCallbacks);
        PendingRemoval listeners = new PendingRemoval(registry, a);
        // Holds the lock object a.e while testing a.c() and appending to a.g; when a.c() is
        // already true the removal runs at once instead of being queued.
        synchronized (a.e) {
            if (a.c()) listeners.onResult();
            else a.g.add(listeners);
        }
    }

    public ApiCallRunner(int priority, LocationApiCall call) {
        super(priority);
        this.apiCall = (A) call;
    }

    @Override
    public final void onFailure(Status status) {
        try {
            this.apiCall.e(status);
        } catch (IllegalStateException e) {
            Log.w("ApiCallRunner", "Exception reporting failure", e);
        }
    }

    @Override
    public final void onException(RuntimeException exception) {
        String simpleName = exception.getClass().getSimpleName();
        String localizedMessage = exception.getLocalizedMessage();
        int length = simpleName.length();
        // Sized to fit "Name: message" exactly, e.g. IllegalStateException with message "x" gives
        // 21 + 2 + 1 = 24; a null message counts as the four characters "null", which append also
        // writes.
        StringBuilder sb = new StringBuilder(length + 2 + String.valueOf(localizedMessage).length());
        sb.append(simpleName);
        sb.append(": ");
        sb.append(localizedMessage);
        Status status = new Status(10, sb.toString());
        try {
            this.apiCall.e(status);
        } catch (IllegalStateException e) {
            Log.w("ApiCallRunner", "Exception reporting failure", e);
        }
    }
}
