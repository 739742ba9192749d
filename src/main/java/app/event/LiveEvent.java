package app.event;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.course.ui.ListDispatchObserver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData for one-off events: a value set once reaches one observer once, and is not delivered
 * again when an observer comes back (a rotation, a fragment's new view).
 */
public class LiveEvent<T> extends MutableLiveData<T> {
    public static final int INITIAL_VERSION = -1;

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // ListDispatchObserver's default case passes the value on only while pending is set.
        super.observe(owner, new ListDispatchObserver(2, this, observer));
    }

    @Override
    public void setValue(T value) {
        this.pending.set(true);
        super.setValue(value);
    }
}
