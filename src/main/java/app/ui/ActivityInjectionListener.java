package app.ui;

import contextaware.ContextAvailableListener;
import com.dorravel.smart.activity.settings.VersionActivity;

/**
 * Injects the activity the first time its context becomes available. The activity's injected flag
 * stops a second run if the callback fires again.
 */
public final class ActivityInjectionListener implements ContextAvailableListener {
    public final HiltActivity activity;

    public ActivityInjectionListener(HiltActivity hiltActivity) {
        activity = hiltActivity;
    }

    @Override
    public final void onContextAvailable() {
        HiltActivity hiltActivity = activity;
        if (!hiltActivity.injected) {
            hiltActivity.injected = true;
            ActivityComponent component = (ActivityComponent) hiltActivity.getComponent();
            VersionActivity versionActivity = (VersionActivity) hiltActivity;
            component.inject();
        }
    }
}
