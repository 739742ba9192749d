package app.course.ui;

/**
 * Callback with no arguments and no return value, for readiness.
 */
public interface ReadyListener {
    void onReady();
}
