/*
 * Callback signalling that an operation producing a Result has completed.
 */
package api.client;

import com.google.android.gms.common.api.Result;

public interface ResultListener<R extends Result> {
    void onComplete();
}
