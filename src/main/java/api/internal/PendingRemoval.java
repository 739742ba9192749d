/*
 * ResultCallback that, on onResult, removes its one pending result from the owning registry's
 * pendingResults map; ApiCallRunner.registerListener creates it to undo its own put.
 */
package api.internal;

import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.a_2;

import api.client.PendingResult;

/** Removes a pending result from its registry when notified. */
public final class PendingRemoval implements PendingResult.ResultCallback {
    public final PendingResultRegistry owner;
    public final BasePendingResult pendingResult;

    @Override
    public final void onResult() {
        owner.pendingResults.remove(pendingResult);
    }

    public PendingRemoval(PendingResultRegistry owner, a_2 pendingResult) {
        this.owner = owner;
        this.pendingResult = pendingResult;
    }
}
