/*
 * Holds a TaskOperation, an integer client id and a ConnectionRequest in final fields, with no
 * behaviour of its own.
 */
package api.internal;

import api.client.ConnectionRequest;

public final class RegistrationKey {
    public final TaskOperation client;
    public final int clientId;
    public final ConnectionRequest<?> request;

    public RegistrationKey(TaskOperation client, int clientId, ConnectionRequest<?> request) {
        this.client = client;
        this.clientId = clientId;
        this.request = request;
    }
}
