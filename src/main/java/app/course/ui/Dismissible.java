package app.course.ui;

/**
 * Single dismiss operation with no arguments and no return value.
 */
public interface Dismissible {
    void dismiss();
}
