package app.fragments;

import com.dorravel.smart.activity.main.MainActivity;

/**
 * Registered by InjectableActivity's constructor. a() performs the activity's injection once.
 */
public final class ActivityInjector implements a.b_2 {
    public final InjectableActivity activity;

    public ActivityInjector(InjectableActivity injectableActivity) {
        this.activity = injectableActivity;
    }

    @Override
    public final void a() {
        InjectableActivity injectableActivity = activity;
        // The flag keeps injection to a single run, even if a() is called again.
        if (!injectableActivity.injected) {
            injectableActivity.injected = true;
            DeviceRefresher refresher = (DeviceRefresher) injectableActivity.d();
            MainActivity mainActivity = (MainActivity) injectableActivity;
            refresher.refresh();
        }
    }
}
