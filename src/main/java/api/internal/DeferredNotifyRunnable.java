/*
 * Captures a connection and an index. Running it later calls dispatchIndex on that connection with
 * that index.
 */
package api.internal;

public final class DeferredNotifyRunnable implements Runnable {
    public final ApiConnection client;
    public final int index;

    public DeferredNotifyRunnable(ApiConnection apiConnection, int i) {
        this.client = apiConnection;
        this.index = i;
    }

    public final void run() {
        this.client.dispatchIndex(this.index);
    }
}
