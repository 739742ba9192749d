package app.core.init;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open screens, which the older versions close together: the phone app when it
 * exits, logs out or leaves on a second Back (finishAll, reset, onExit), the watch app when its
 * exit screen goes back (goBack, exitApp, exit). A screen joins with register (bindActivity and
 * init are the watch's and the pedometer's names for it); the phone app's BaseActivity registers
 * every screen built on it and leaves when it is destroyed. The watch app names this class
 * BleServiceManager.
 */
public class AppInitializer {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();
    private static AppInitializer instance;

    public static synchronized AppInitializer getInstance() {
        initialize();
        return instance;
    }

    /** Creates the one instance if there is none yet. */
    public static synchronized void initialize() {
        if (instance == null) {
            instance = new AppInitializer();
        }
    }

    /** Adds the screen to the stack, once. */
    public void register(Activity activity) {
        synchronized (activities) {
            for (WeakReference<Activity> ref : activities) {
                if (ref.get() == activity) {
                    return;
                }
            }
            activities.add(new WeakReference<>(activity));
        }
    }

    public void bindActivity(Activity activity) {
        register(activity);
    }

    public void init(Activity activity) {
        register(activity);
    }

    /** Takes the screen off the stack without finishing it. */
    public void unregister(Activity activity) {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity open = activities.get(i).get();
                if (open == null || open == activity) {
                    activities.remove(i);
                }
            }
        }
    }

    /** Finishes every screen on the stack, the last opened first, and empties it. */
    public void finishAll() {
        List<Activity> open = new ArrayList<>();
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i).get();
                if (activity != null && !activity.isFinishing()) {
                    open.add(activity);
                }
            }
            activities.clear();
        }
        for (Activity activity : open) {
            activity.finish();
        }
    }

    /** Logout and the second Back on the main screen: every registered screen closes. */
    public void reset() {
        finishAll();
    }

    /** The device asked the app to exit ("exit" from the GATT service). */
    public void onExit() {
        finishAll();
    }

    /**
     * The watch's exit screen going back: the screens registered since the green view opened
     * close, which leaves the device screen under them (it does not register).
     */
    public void goBack() {
        finishAll();
    }

    public void exitApp() {
        finishAll();
    }

    public void exit() {
        finishAll();
    }
}
