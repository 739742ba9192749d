/*
 * Runnable whose action depends on kind. For kind 0 it flushes the target as an ApiConnection; for
 * any other kind it reports a failed connection to the target's callbacks.
 */
package api.internal;

import api.common.ConnectionResult;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int i, ConnectionListener connectionListener) {
        this.kind = i;
        this.target = connectionListener;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                ((ApiConnection) this.target).flush();
                return;
            // Every kind other than 0 lands here, negative values included.
            default:
                ConnectionResult connectionResult = new ConnectionResult(4);
                ((ConnectionFailedHandler) ((SignInClient) this.target).callbacks).onConnectionFailed(connectionResult);
                return;
        }
    }
}
