package app.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

/**
 * Cast from generatedComponent() in HiltFragmentB; inject() runs once per fragment.
 */
@EntryPoint
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
public interface SettingsFragmentComponent {
    /**
     * Injects the dependencies into the fragment.
     */
    void inject(WebViewFragment fragment);
}
