package app.course.ui;

/**
 * Single refresh operation with no arguments and no return value.
 */
public interface Refreshable {
    void refresh();
}
