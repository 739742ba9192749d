package app.course.ui;

/**
 * Callback with no arguments and no return value, for dismissal.
 */
public interface DismissListener {
    void onDismiss();
}
