package app.course.ui;

/**
 * Callback with no arguments and no return value, for results.
 */
public interface ResultCallback {
    void onResult();
}
