package app.course.ui;

/**
 * Callback with no arguments and no return value, for actions.
 */
public interface ActionCallback {
    void run();
}
