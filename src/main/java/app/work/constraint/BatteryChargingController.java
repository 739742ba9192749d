/*
 * Constraint controller for work that requires charging. It registers on the shared charging
 * tracker and treats the constraint as unmet while the tracked value is false.
 */
package app.work.constraint;

import android.content.Context;

import androidx.annotation.NonNull;

import app.tracker.Trackers;
import app.work.executor.TaskExecutor;
import app.work.model.WorkSpec;

/**
 * A {@link ConstraintController} for tracking battery charging state.
 */
public class BatteryChargingController extends ConstraintController<Boolean> {

    public BatteryChargingController(@NonNull Context context, @NonNull TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).batteryChargingTracker);
    }

    @Override
    public boolean matchesTracker(@NonNull WorkSpec workSpec) {
        return workSpec.constraints.requiresCharging;
    }

    @Override
    public boolean isConstrained(@NonNull Boolean value) {
        // Unboxing would throw on null, but notifyListener only calls this with a non-null value.
        return !value;
    }
}
