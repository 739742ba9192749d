/*
 * Abstract base for a Result delivered later, with a no-argument completion callback.
 */
package api.client;

import com.google.android.gms.common.api.Result;

public abstract class PendingResult<R extends Result> {

    public interface ResultCallback {
        void onResult();
    }

}
