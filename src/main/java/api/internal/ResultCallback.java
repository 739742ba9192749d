/*
 * Generic callback that receives either a result of type R or an error Status.
 */
package api.internal;

import com.google.android.gms.common.api.Status;

public interface ResultCallback<R> {
    public abstract void onError(Status status);

    public abstract void onResult(R r);
}
