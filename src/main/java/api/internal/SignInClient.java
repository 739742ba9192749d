/*
 * Sign-in client driven by connection callbacks. A suspended connection disconnects the sign-in
 * handle, a failed one is passed on to the callbacks object, and a completed connect sends a
 * sign-in request to the remote service. onConnected builds a ResolveAccountRequest from the
 * settings' account, the session id and a saved sign-in account. It writes the request into a
 * Parcel behind the service's interface token and transacts it with this object as the binder. If
 * that throws RemoteException, a failed SignInResponse is posted to the handler in place of a
 * reply.
 */
package api.internal;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import api.client.ApiClient;
import api.common.ConnectionResult;
import api.os.ParcelCodec;
import api.os.ServiceHandler;
import api.service.ClientSettings;
import api.service.ConnectionProgress;
import api.service.Preconditions;
import api.service.ResolveAccountRequest;
import auth.storage.AccountStorage;
import signin.ClientFactory;
import signin.SignInDefaults;
import signin.SignInHandle;
import signin.internal.SignInAccessor;
import signin.internal.SignInClientBase;
import signin.internal.SignInRequest;
import signin.internal.SignInResponse;
import signin.internal.SignInService;

import java.util.Set;

public final class SignInClient extends SignInClientBase implements ApiClient.ConnectionListener, ApiClient.ConnectionFailedCallbacks {
    public static final ClientFactory DEFAULT_FACTORY = SignInDefaults.CLIENT_FACTORY;
    public final Set<Scope> scopes;
    public final ClientSettings settings;
    public SignInHandle signIn;
    public SignInCallbacks callbacks;
    public final Handler handler;
    public final Context context;

    public final ClientFactory clock;

    @Override
    public final void onConnectionSuspended(int i) {
        ((ConnectionProgress) this.signIn).disconnect();
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        ((SignInConnectionHandler) this.callbacks).onFailure(connectionResult);
    }

    @Override
    public final void onConnected() {
        SignInAccessor accessor = (SignInAccessor) this.signIn;
        try {
            Account account = accessor.settings.account;
            // With no configured account a placeholder name is used, and only that placeholder
            // makes the next check look up the stored sign-in account.
            if (account == null) {
                account = new Account("<<default account>>", "com.google");
            }
            
            GoogleSignInAccount googleSignInAccount;
            if ("<<default account>>".equals(account.name)) {
                googleSignInAccount = AccountStorage.getInstance(accessor.context).getSavedAccount();
            } else {
                googleSignInAccount = null;
            }
            
            Integer num = accessor.sessionId;
            // num.intValue() below needs a non-null session id.
            Preconditions.checkNotNull(num);

            ResolveAccountRequest resolveRequest = new ResolveAccountRequest(2, account, num.intValue(), googleSignInAccount);
            SignInService service = (SignInService) accessor.getService();
            SignInRequest signInRequest = new SignInRequest(1, resolveRequest);
            
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(service.descriptor);
            
            int version = ParcelCodec.VERSION;
            // Written ahead of signInRequest's fields; the order of writes here must match the
            // order in which the service reads them.
            data.writeInt(1);
            signInRequest.writeToParcel(data, 0);
            // Sends this client along as a binder the remote side receives with the request.
            data.writeStrongBinder(this);
            
            Parcel reply = Parcel.obtain();
            try {
                // Flags 0 makes transact synchronous; readException rethrows any exception the
                // service wrote into the reply.
                service.remote.transact(12, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
            
        } catch (RemoteException e) {
            Log.w("SignInClientImpl", "Remote service probably died when signIn is called");
            try {
                // declares the checked exception caught below
                if (false) {
                    throw (RemoteException) null;
                }
                // The failure becomes a SignInResponse with ConnectionResult code 8, posted so it
                // is processed later on the handler's thread rather than inside this catch.
                SignInResponse response = new SignInResponse(1, new ConnectionResult(8, null), null);
                this.handler.post(new ResponseRunnable(this, response, 1));
            } catch (RemoteException e2) {
                Log.wtf("SignInClientImpl", "ISignInCallbacks#onSignInComplete should be executed from the same process, unexpected RemoteException.", e);
            }
        }
    }

    public SignInClient(Context context, ServiceHandler handler, ClientSettings clientSettings) {
        super();
        this.context = context;
        this.handler = handler;
        this.settings = clientSettings;
        // Scopes are read once from the settings at construction.
        this.scopes = clientSettings.scopes;
        this.clock = DEFAULT_FACTORY;
    }
}
