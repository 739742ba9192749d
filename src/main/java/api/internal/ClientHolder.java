/*
 * Holds one ApiConnection, which SignOutDisconnectRunnable reads to reach its client.
 */
package api.internal;

public final class ClientHolder {
    public final ApiConnection client;

    public ClientHolder(ApiConnection apiConnection) {
        this.client = apiConnection;
    }
}
