package app.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import app.work.k_2;

/**
 * Holds one tracked value of type T and tells every registered listener when it changes.
 */
public abstract class StateTracker<T> {
    public static final String TAG = k_2.e("ConstraintTracker");

    public final Context appContext;
    public final g2.a_2 taskExecutor;
    /**
     * Guards state and listeners; setState takes it for both the comparison and the snapshot.
     */
    public final Object lock = new Object();
    public final LinkedHashSet<z1.a_2> listeners = new LinkedHashSet<>();
    public T state;

    public abstract void getInstance();

    public abstract void stopTracking();

    public StateTracker(Context context, g2.a_2 taskExecutor) {
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public abstract T getState();

    public final void setState(final T newState) {
        synchronized (lock) {
            // Skips the update when the value is the same reference or equal. A null state always
            // counts as changed for a non-null value, and the reverse also holds.
            if (state != newState && (state == null || !state.equals(newState))) {
                state = newState;
                // Listeners are notified from a snapshot through the task executor.
                final List<z1.a_2> listenersCopy = new ArrayList<>(listeners);
                ((g2.b_2) taskExecutor).c.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (z1.a_2 listener : listenersCopy) {
                            listener.a(state);
                        }
                    }
                });
            }
        }
    }

}
