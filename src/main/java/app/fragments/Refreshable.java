package app.fragments;

/**
 * Single-method contract; what refresh does is up to each implementer.
 */
public interface Refreshable {
    void refresh();
}
