package app.fragments;

/**
 * Single-method contract; what release frees is up to each implementer.
 */
public interface Releasable {
    void release();
}
