/*
 * Describes one API as a name plus the builder that makes its client, with options typed by O. The
 * option interfaces let an API demand an Account, a GoogleSignInAccount or no options at all. A
 * client built by AbstractClientBuilder meets the Client contract: it connects through a
 * ClientHolder, reports connection state, scopes and features, and disconnects with a reason.
 */
package api.client;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import api.internal.ClientHolder;
import api.internal.ConnectionFailedListener;
import api.internal.ConnectionListener;

import common.Feature;

import client.ClientSettings;
import client.ConnectionProgress;
import client.RemoteServiceCallbacks;

import java.util.Set;

public final class Api<O extends Api.ApiOptions> {
    public final AbstractClientBuilder<?, O> clientBuilder;
    public final String name;

    /**
     * The shared type variable C makes the builder and the key agree on one client type at compile
     * time.
     */
    public <C extends Client> Api(String name, AbstractClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
    }


    // API option system.
    public interface ApiOptions {

        public interface HasAccountOptions extends ApiOptions {
            Account getAccount();
        }

        public interface HasGoogleSignInAccountOptions extends ApiOptions {
            GoogleSignInAccount getGoogleSignInAccount();
        }

        public final class NoOptions implements ApiOptions {
            public NoOptions() {
            }

            public NoOptions(int ignored) {
            }
        }

        /**
         * Shared empty options instance for APIs that take none; the int argument of the
         * constructor it uses has no effect.
         */
        public static final NoOptions NO_OPTIONS = new NoOptions(0);
    }

    public static class AnyClientKey<C> {
    }


    /**
     * The deprecated entry point simply forwards to buildClient. Its callback types extend
     * ConnectionListener and ConnectionFailedListener, so they widen without conversion.
     */
    public static abstract class AbstractClientBuilder<T extends Client, O> extends ClientBuilderBase<T, O> {
        @Deprecated
        public Client buildClientDeprecated(Context context, Looper looper, ClientSettings clientSettings, ApiOptions options, ApiDispatcher.ConnectionCallbacks connectionCallbacks, ApiDispatcher.ConnectionFailedCallbacks connectionFailedCallbacks) {
            return buildClient(context, looper, clientSettings, options, connectionCallbacks, connectionFailedCallbacks);
        }

        /**
         * Throws UnsupportedOperationException unless a subclass overrides it, so the deprecated
         * path fails the same way.
         */
        public Client buildClient(Context context, Looper looper, ClientSettings clientSettings, ApiOptions options, ConnectionListener connectionListener, ConnectionFailedListener connectionFailedListener) {
            throw new UnsupportedOperationException("buildClient must be implemented");
        }
    }

    public static abstract class ClientBuilderBase<T, O> {
    }


    public interface Client {
        void checkAvailability(ConnectionProgress.ConnectionProgressCallback callback);

        void connect(ClientHolder clientHolder);

        int getMinApkVersion();

        boolean isAvailable();

        boolean isConnecting();

        void disconnect(String reason);

        Set<Scope> getScopes();

        boolean isConnected();

        void getRemoteService(RemoteServiceCallbacks remoteServiceCallbacks, Set<Scope> set);

        Feature[] getAvailableFeatures();

        boolean requiresAccount();

        String getEndpointPackageName();

        String getTargetPackage();
    }

    /**
     * Has no fields; it only ties a key to a Client type for the constructor's type check.
     */
    public static final class ClientKey<C extends Client> extends AnyClientKey<C> {
    }
}
