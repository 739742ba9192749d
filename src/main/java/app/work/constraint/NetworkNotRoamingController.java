/*
 * Matches work that needs a non-roaming network, using the shared network-state tracker. The
 * constraint is met only with a connection that is not roaming.
 */
package app.work.constraint;

import android.content.Context;

import androidx.annotation.NonNull;

import app.tracker.Trackers;
import app.work.Logger;
import app.work.NetworkType;
import app.work.executor.TaskExecutor;
import app.work.model.WorkSpec;
import app.work.tracking.NetworkState;

/**
 * A {@link ConstraintController} for tracking non roaming network.
 */

public class NetworkNotRoamingController extends ConstraintController<NetworkState> {

    private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(@NonNull Context context, @NonNull TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).networkStateTracker);
    }

    @Override
    public boolean matchesTracker(@NonNull WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.NOT_ROAMING;
    }

    @Override
    public boolean isConstrained(@NonNull NetworkState status) {
        // Connected but roaming (notRoaming=false) is constrained, and disconnected is constrained
        // whatever the roaming flag says.
        return !status.connected || !status.notRoaming;
    }
}
