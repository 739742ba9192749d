package api.internal;

import api.client.ApiSpec;

/**
 * Issues a call on a connected client. The second argument is the completion target, typed Object
 * so implementations cast it.
 */
public interface RemoteCall<T, U> {
    void invoke(ApiSpec.Client c, Object completer);
}
