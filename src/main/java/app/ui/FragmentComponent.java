package app.ui;

/**
 * Cast from getComponent() in HiltFragment; its inject() runs at most once per fragment.
 */
public interface FragmentComponent {
    /**
     * Injects the dependencies into the fragment.
     */
    void inject();
}
