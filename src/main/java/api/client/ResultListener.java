package api.client;

/**
 * onComplete takes no arguments, so R appears only as a bound.
 */
public interface ResultListener<R extends Result> {
    void onComplete();
}
