package app.fragments;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dorravel.smart.activity.main.MainActivity;

/**
 * Registered by InjectableActivity's constructor. onContextAvailable performs the activity's
 * injection once.
 */
public final class ActivityInjector implements OnContextAvailableListener {
    public final InjectableActivity activity;

    public ActivityInjector(InjectableActivity injectableActivity) {
        this.activity = injectableActivity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        InjectableActivity injectableActivity = activity;
        // The flag keeps injection to a single run, even if this is called again.
        if (!injectableActivity.injected) {
            injectableActivity.injected = true;
            MainActivity_GeneratedInjector injector = (MainActivity_GeneratedInjector) injectableActivity.generatedComponent();
            MainActivity mainActivity = (MainActivity) injectableActivity;
            injector.injectMainActivity(mainActivity);
        }
    }
}
