/*
 * Single-method callback that performs a remote call on an API client, handing it a completer
 * object.
 */
package api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;

public interface RemoteCall<T, U> {
    void invoke(Api.Client c, Object completer) throws RemoteException;
}
