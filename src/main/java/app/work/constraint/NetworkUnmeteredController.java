/*
 * Matches work that needs an unmetered network, and from API 30 also work marked temporarily
 * unmetered. The constraint is met only while connected on an unmetered network.
 */
package app.work.constraint;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import app.tracker.Trackers;
import app.work.NetworkType;
import app.work.executor.TaskExecutor;
import app.work.model.WorkSpec;
import app.work.tracking.NetworkState;

/**
 * A {@link ConstraintController} for tracking unmetered network.
 */
public class NetworkUnmeteredController extends ConstraintController<NetworkState> {

    public NetworkUnmeteredController(@NonNull Context context, @NonNull TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).networkStateTracker);
    }

    @Override
    public boolean matchesTracker(@NonNull WorkSpec workSpec) {
        NetworkType networkType = workSpec.constraints.requiredNetworkType;
        // On versions below API 30, TEMPORARILY_UNMETERED specs are not matched by this
        // controller.
        return networkType == NetworkType.UNMETERED || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && networkType == NetworkType.TEMPORARILY_UNMETERED);
    }

    /**
     * For example, connected with metered=false passes, while any metered or disconnected state is
     * constrained, with no API level check.
     */
    @Override
    public boolean isConstrained(@NonNull NetworkState status) {
        //非连接状态 || 计量
        return !status.connected || status.metered;
    }
}
