package auth.signin;

import android.content.Context;
import android.os.Looper;

import client.SignInApiClient;

import api.client.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.common.internal.ClientSettings;

/**
 * Client builder for the sign-in API, taking GoogleApiOptions. One instance is created when
 * GoogleSignInScopes loads.
 */
public final class GoogleApiClientBuilder extends Api.AbstractClientBuilder<SignInApiClient, GoogleApiOptions> {
    @Override
    public final SignInApiClient buildClient(Context context, Looper looper, ClientSettings clientSettings, GoogleApiOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        throw null;
    }
}
