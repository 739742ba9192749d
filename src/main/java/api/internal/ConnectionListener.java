/*
 * Callbacks for a connection that succeeds and for one that is suspended, the latter with an
 * integer cause.
 */
package api.internal;

public interface ConnectionListener {
    public abstract void onConnected();

    public abstract void onConnectionSuspended(int i);
}
