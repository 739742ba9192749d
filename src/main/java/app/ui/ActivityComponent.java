package app.ui;

import com.dorravel.smart.activity.settings.VersionActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

/**
 * Cast from generatedComponent() in ActivityInjectionListener; inject() runs once per activity.
 */
@EntryPoint
@InstallIn(dagger.hilt.android.components.ActivityComponent.class)
public interface ActivityComponent {
    /**
     * Injects the dependencies into the activity.
     */
    void inject(VersionActivity activity);
}
