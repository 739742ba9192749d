package app.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

/**
 * Cast from generatedComponent() in HiltFragment; its inject() runs at most once per fragment.
 */
@EntryPoint
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
public interface FragmentComponent {
    /**
     * Injects the dependencies into the fragment.
     */
    void inject(SettingsFragment fragment);
}
