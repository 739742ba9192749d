package auth.signin;

import com.google.android.gms.common.api.Api;

/**
 * Options type paired with GoogleApiClientBuilder for the sign-in API.
 */
public final class GoogleApiOptions implements Api.ApiOptions {
    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
