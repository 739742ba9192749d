/*
 * Lifecycle callback that registers itself with its lifecycle on construction. On start or resume
 * it asks the ApiManager to schedule it whenever its pending set of API keys is non-empty. On stop
 * it detaches from the manager and clears the manager's listeners.
 */
package api.internal;

import collection.CompactSet;

public final class PendingQueue extends ApiCallbackQueue {
    public final ApiManager client;
    public final CompactSet<ApiKey<?>> pending = new CompactSet<>();

    public PendingQueue(LifecycleHandle lifecycle, ApiManager client) {
        super(lifecycle);
        this.client = client;
        lifecycle.addCallback(this);
    }

    @Override
    public final void onResume() {
        if (!this.pending.isEmpty()) this.client.schedule(this);
    }
    
    @Override
    public final void onStart() {
        this.started = true;
        if (!this.pending.isEmpty()) this.client.schedule(this);
    }

    @Override
    public final void onStop() {
        started = false;
        ApiManager client = this.client;
        synchronized (ApiManager.lock) {
            // Only acts while still the manager's current queue, so a queue already replaced
            // leaves the manager's listeners alone.
            if (client.pendingQueue == this) {
                client.pendingQueue = null;
                client.listeners.clear();
            }
        }
    }
}
