/*
 * Disconnects the client held by a ClientHolder. The message is the client's full class name
 * followed by a sign-out reason.
 */
package api.internal;

import api.client.Api;

public final class SignOutDisconnectRunnable implements Runnable {
    public final ClientHolder holder;

    public SignOutDisconnectRunnable(ClientHolder clientHolder) {
        this.holder = clientHolder;
    }

    public final void run() {
        Api.Client client = this.holder.client.client;
        String name = client.getClass().getName();
        client.disconnect(name.concat(" disconnecting because it was signed out."));
    }
}
