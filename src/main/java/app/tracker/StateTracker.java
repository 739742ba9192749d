/*
 * Holds the latest value of some tracked state and notifies ConstraintListeners when it changes.
 * All updates go through setState under lock. Notifications are then posted to the task executor's
 * main-thread executor rather than run inline. Subclasses supply getState and the start/stop
 * hooks.
 */
package app.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import app.work.Logger;

public abstract class StateTracker<T> {
    public static final String TAG = Logger.tagWithPrefix("ConstraintTracker");

    /**
     * The application context is stored, not the context passed in.
     */
    public final Context appContext;
    public final TaskExecutor taskExecutor;
    public final Object lock = new Object();
    public final LinkedHashSet<ConstraintListener<T>> listeners = new LinkedHashSet<>();
    public T state;

    public abstract void getInstance();

    public abstract void stopTracking();

    public StateTracker(Context context, TaskExecutor taskExecutor) {
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public abstract T getState();

    public final void setState(final T newState) {
        synchronized (lock) {
            // Skipped when the value is the same reference or equal. A change from non-null to
            // null still counts, and so does a change from null to a value.
            if (state != newState && (state == null || !state.equals(newState))) {
                state = newState;
                // Listeners are notified from a snapshot through the task executor.
                final List<ConstraintListener<T>> listenersCopy = new ArrayList<>(listeners);
                taskExecutor.getMainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (ConstraintListener<T> listener : listenersCopy) {
                            // Each listener reads the field state when the runnable runs, not
                            // newState, so a later setState in between means they see the newer
                            // value.
                            listener.onConstraintChanged(state);
                        }
                    }
                });
            }
        }
    }

}
