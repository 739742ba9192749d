/*
 * Constraint controller for work that requires the battery not to be low. It uses the shared
 * battery-not-low tracker, and a false value means the constraint is unmet.
 */
package app.work.constraint;

import android.content.Context;

import androidx.annotation.NonNull;

import app.tracker.Trackers;
import app.work.executor.TaskExecutor;
import app.work.model.WorkSpec;

/**
 * A {@link ConstraintController} for tracking battery not low state.
 */
public class BatteryNotLowController extends ConstraintController<Boolean> {

    public BatteryNotLowController(@NonNull Context context, @NonNull TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).batteryNotLowTracker);
    }

    @Override
    public boolean matchesTracker(@NonNull WorkSpec workSpec) {
        return workSpec.constraints.requiresBatteryNotLow;
    }

    @Override
    public boolean isConstrained(@NonNull Boolean value) {
        // Only reached with non-null values from notifyListener, so the unboxing here does not see
        // null.
        return !value;
    }
}
