package app.ui;

/**
 * Cast from getComponent() in ActivityInjectionListener; inject() runs once per activity.
 */
public interface ActivityComponent {
    /**
     * Injects the dependencies into the activity.
     */
    void inject();
}
