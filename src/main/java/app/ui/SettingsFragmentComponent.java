package app.ui;

/**
 * Cast from getComponent() in HiltFragmentB; inject() runs once per fragment.
 */
public interface SettingsFragmentComponent {
    /**
     * Injects the dependencies into the fragment.
     */
    void inject();
}
