/*
 * Matches work that needs a metered network. From API 26 on, it requires a connection that is also
 * metered; on older versions only the connected state is checked.
 */
package app.work.constraint;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import app.tracker.Trackers;
import app.work.Logger;
import app.work.NetworkType;
import app.work.executor.TaskExecutor;
import app.work.model.WorkSpec;
import app.work.tracking.NetworkState;

/**
 * A {@link ConstraintController} for tracking metered network.
 */
public class NetworkMeteredController extends ConstraintController<NetworkState> {

    public static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(@NonNull Context context, @NonNull TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).networkStateTracker);
    }

    @Override
    public boolean matchesTracker(@NonNull WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.METERED;
    }

    @Override
    public boolean isConstrained(@NonNull NetworkState status) {
        // For example, on API 26 and later, connected=true with metered=false is constrained,
        // while connected and metered passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //有互联网功能 && 计量
            return !status.connected || !status.metered;
        } else {
            // This logs on every check made on older devices, and an unmetered connection passes
            // there.
            Logger.getInstance().debug(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.");
            return !status.connected;
        }
    }
}
