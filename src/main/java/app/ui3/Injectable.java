package app.ui3;

/**
 * Component contract; BaseHiltFragment calls inject() at most once per fragment instance.
 */
public interface Injectable {
    void inject();
}
