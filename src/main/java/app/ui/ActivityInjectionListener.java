/*
 * Runs dependency injection for its HiltActivity when the activity's context becomes available, at
 * most once per activity. The flag is set before inject, so a repeat callback does nothing. The
 * activity must be a VersionActivity, or the cast throws.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dorravel.smart.activity.settings.VersionActivity;

public final class ActivityInjectionListener implements OnContextAvailableListener {
    public final HiltActivity activity;

    public ActivityInjectionListener(HiltActivity hiltActivity) {
        activity = hiltActivity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        HiltActivity hiltActivity = activity;
        if (!hiltActivity.injected) {
            hiltActivity.injected = true;
            ActivityComponent component = (ActivityComponent) hiltActivity.generatedComponent();
            VersionActivity versionActivity = (VersionActivity) hiltActivity;
            component.inject(versionActivity);
        }
    }
}
