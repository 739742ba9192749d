/*
 * Moves connection-monitor state changes onto the ApiManager's handler, so whatever handles them
 * runs on that handler's thread rather than the caller's.
 */
package api.internal;

import android.os.Handler;

/** Forwards state changes to the manager's handler as message 1. */
public final class ConnectionCallbacks implements ConnectionMonitor.ConnectionCallbacksBridge {
    public final ApiManager client;

    public ConnectionCallbacks(ApiManager client) {
        this.client = client;
    }

    @Override
    public final void onStateChanged(boolean z) {
        Handler handler = client.handler;
        // obtainMessage sets what to 1 and obj to the boxed flag.
        handler.sendMessage(handler.obtainMessage(1, Boolean.valueOf(z)));
    }
}
