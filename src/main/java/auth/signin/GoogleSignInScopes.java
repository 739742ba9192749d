package auth.signin;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignInScopes {
    /**
     * Shared key; the objects built in the static block are not stored.
     */
    public static final SignInKey shared = new SignInKey();

    static {
        new GoogleApiClientBuilder();
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
