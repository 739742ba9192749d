/*
 * Matches work that needs a connected network, using the shared network-state tracker. From API 26
 * on, a connection must also be validated to count.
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
 * A {@link ConstraintController} for tracking connected network.
 */
public class NetworkConnectedController extends ConstraintController<NetworkState> {

    public NetworkConnectedController(@NonNull Context context, @NonNull TaskExecutor executor) {
        super(Trackers.getInstance(context, executor).networkStateTracker);
    }

    @Override
    public boolean matchesTracker(@NonNull WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED;
    }

    @Override
    public boolean isConstrained(@NonNull NetworkState status) {
        // Before API 26 validation is ignored. For example, connected=true with validated=false
        // passes there but is constrained on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //有互联网功能 && 已验证
            return !status.connected || !status.validated;
        } else {
            //有互联网功能
            return !status.connected;
        }
    }
}
