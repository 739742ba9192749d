/*
 * Constraint controller for work that requires storage not to be low. It uses the shared storage
 * tracker and treats a false value as unmet.
 */
package app.work.constraint;

import android.content.Context;

import androidx.annotation.NonNull;

import app.tracker.Trackers;
import app.work.executor.TaskExecutor;
import app.work.model.WorkSpec;

/**
 * A {@link ConstraintController} for tracking storage not low state.
 */
public class StorageNotLowController extends ConstraintController<Boolean> {

    public StorageNotLowController(@NonNull Context context, @NonNull TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).storageNotLowTracker);
    }

    @Override
    public boolean matchesTracker(@NonNull WorkSpec workSpec) {
        return workSpec.constraints.requiresStorageNotLow;
    }

    @Override
    public boolean isConstrained(@NonNull Boolean value) {
        // notifyListener checks for null first, so unboxing here only sees non-null values.
        return !value;
    }
}
