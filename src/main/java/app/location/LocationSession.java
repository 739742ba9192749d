/*
 * Tracks one location listener registration and whether the session is still connected, guarding
 * both with the object's own lock. setRequest swaps registrations, and disconnect unregisters the
 * current key through the handler. invoke runs with the API client, clears the registration and
 * hands its old key and connected flag to callbacks.perform.
 */
package app.location;

import api.client.Api;
import api.internal.ListenerRegistration;
import api.internal.RemoteCall;
import tasks.ResultSource;

public final class LocationSession implements RemoteCall, LocationEventTarget {
    public final LocationResultSink2 callbacks;
    public final LocationEventHandler handler;

    public ListenerRegistration request;
    public boolean connected;

    public LocationSession(LocationEventHandler handler, ListenerRegistration request, LocationResultSink2 callbacks) {
        this.handler = handler;
        this.connected = true;
        this.request = request;
        this.callbacks = callbacks;
    }

    @Override
    public final synchronized ListenerRegistration getRequest() {
        return this.request;
    }

    @Override
    public final synchronized void setRequest(ListenerRegistration request) {
        ListenerRegistration current = this.request;
        // Passing the registration already held does nothing; otherwise the old one is cleared
        // before it is replaced.
        if (current != request) {
            current.clear();
            this.request = request;
        }
    }

    @Override
    public final void disconnect() {
        ListenerRegistration.Key key;
        synchronized (this) {
            this.connected = false;
            key = this.request.key;
        }

        // Unregistering runs outside the lock. A null key means nothing is registered, so no call
        // is made.
        if (key != null) {
            this.handler.unregisterListener(key, 2441);
        }

    }

    @Override
    public final void invoke(Api.Client client, Object completer) {
        LocationResultSink resultSink2 = (LocationResultSink) client;
        ResultSource completer2 = (ResultSource) completer;
        ListenerRegistration.Key key;
        boolean wasConnected;
        synchronized (this) {
            // The key and flag are copied before clear(), so the values passed on are the ones
            // held before clearing.
            key = this.request.key;
            wasConnected = this.connected;
            this.request.clear();
        }

        // With no key, the task completes with FALSE and callbacks.perform is never called.
        if (key == null) {
            completer2.setResult(Boolean.FALSE);
            return;
        }

        this.callbacks.perform(resultSink2, key, wasConnected, completer2);
    }
}
