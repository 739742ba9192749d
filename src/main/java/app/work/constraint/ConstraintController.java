/*
 * Base for controllers that watch one StateTracker and tell a ConstraintsTracker which work specs
 * can run. updateConstraints gathers the matching spec IDs, joins or leaves the tracker, and then
 * notifies. The tracker reports changes through onStateChanged, which stores the value and
 * notifies again. notifyListener casts listener to ConstraintsTracker and, under its lock, hands
 * the callback either the IDs whose constraints are all met or every constrained ID as unmet.
 */
package app.work.constraint;

import androidx.annotation.Nullable;

import app.tracker.StateTracker;
import app.work.Logger;
import app.work.model.WorkSpec;
import app.work.tracking.ConstraintListener;
import app.work.tracking.ConstraintsCallback;
import app.work.tracking.ConstraintsTracker;

import java.util.ArrayList;
import java.util.Collection;

/**
 * {@link StateTracker}工具的抽象基类，
 * 该工具将跟踪时间接应用约束。
 * @param <T> 特定于约束的数据类型.
 */
public abstract class ConstraintController<T> implements ConstraintListener<T> {
    /**
     * Rebuilt on each updateConstraints call. While it is empty, the controller is detached from
     * the tracker and notifyListener reports nothing.
     */
    public final ArrayList<String> constrainedIds = new ArrayList<>();

    public StateTracker<T> tracker;

    public Callback listener;

    /**
     * Latest tracker value. It is null until the first state change, and notifyListener treats
     * null as not met.
     */
    public T value;

    public ConstraintController(StateTracker<T> tracker) {
        this.tracker = tracker;
    }

    // 如果传递的工作规范在应用于该类的约束条件的范围内，则为true
    public abstract boolean matchesTracker(WorkSpec workSpec);

    // @param value The current value of type {@code T}.
    // @return Whether the constraint is not met.
    public abstract boolean isConstrained(T value);

    /**
     * 使用新的 {@code workSpecs}参数调用。
     *
     @param workSpecs 更新的工作重新说明
     */
    public final void updateConstraints(Collection<WorkSpec> workSpecs) {
        // Clearing first means specs missing from the new collection stop being reported.
        constrainedIds.clear();
        for (WorkSpec workSpec : workSpecs) {
            if (matchesTracker(workSpec)) {
                constrainedIds.add(workSpec.id);
            }
        }
        // 在进入回调之前从跟踪器中删除或添加自己。
        if (constrainedIds.isEmpty()) {
            StateTracker<T> stateTracker = tracker;
            synchronized (stateTracker.lock) {
                // Tracking stops only when this controller was registered and was the last
                // listener. remove returns false if it was not registered.
                if (stateTracker.listeners.remove(this) && stateTracker.listeners.isEmpty()) {
                    stateTracker.stopTracking();
                }
            }
        } else {
            StateTracker<T> stateTracker = tracker;
            synchronized (stateTracker.lock) {
                // Only a newly added listener gets the current state pushed. The first listener
                // also loads the initial state and starts tracking.
                if (stateTracker.listeners.add(this)) {
                    if (stateTracker.listeners.size() == 1) {
                        stateTracker.currentState = stateTracker.getInitialState();
                        Logger.getInstance().debug(StateTracker.TAG,
                                String.format("%s: initial state = %s", stateTracker.getClass().getSimpleName(), stateTracker.currentState));
                        stateTracker.startTracking();
                    }
                    // Copies the tracker's state into value, so the notify call after this block
                    // reports it.
                    onStateChanged(stateTracker.currentState);
                }
            }
        }
        // 确保侦听器获得约束状态的初始调用。
        notifyListener(listener, value);
    }

    public final void notifyListener(Callback listener, T value) {
        // No constrained IDs, or no listener, means nothing to report.
        if (constrainedIds.isEmpty() || listener == null) {
            return;
        }

        ConstraintsTracker constraintsTracker = (ConstraintsTracker) listener;
        // A null value counts as not met, so before any state arrives every constrained ID is
        // reported unmet.
        if (value != null && !isConstrained(value)) {
            synchronized (constraintsTracker.lock) {
                ArrayList<String> metIds = new ArrayList<>();
                for (String id : constrainedIds) {
                    // An ID is reported met only when the tracker finds all of its constraints
                    // met, not just this controller's.
                    if (constraintsTracker.areAllConstraintsMet(id)) {
                        Logger.getInstance().debug(ConstraintsTracker.TAG, String.format("Constraints met for %s", id));
                        metIds.add(id);
                    }
                }
                ConstraintsCallback callback = constraintsTracker.callback;
                if (callback != null) {
                    callback.onAllConstraintsMet(metIds);
                }
            }
        } else {
            // The whole constrained list is reported, because this controller's own constraint
            // fails for all of them.
            synchronized (constraintsTracker.lock) {
                ConstraintsCallback callback = constraintsTracker.callback;
                if (callback != null) {
                    callback.onAllConstraintsNotMet(constrainedIds);
                }
            }
        }
    }

    @Override
    public final void onStateChanged(@Nullable T newValue) {
        // 我们需要挂起这个引用以将其发回给 ConstraintListener.
        this.value = newValue;
        // Passes the field that was just set to newValue.
        notifyListener(listener, value);
    }

    /**
     * Has no methods; notifyListener casts the stored listener to ConstraintsTracker, so any other
     * implementation would fail there.
     */
    public interface Callback {}
}
