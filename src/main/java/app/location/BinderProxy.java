/*
 * Wraps a raw IBinder to make blocking calls against one remote interface. A caller gets a request
 * Parcel from newRequestParcel, which already holds the interface token, and writes its arguments
 * into it. It then passes the request with a transaction code to transactForResult, which returns
 * the reply, or to transact, which drops the reply. Both calls recycle the request, so it must not
 * be reused, and an exception written by the remote side is rethrown through readException.
 */
package app.location;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class BinderProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    public BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    public final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    /**
     * The returned reply belongs to the caller, who must recycle it. If a RuntimeException comes
     * from transact or readException, the reply is recycled here before the exception is rethrown.
     */
    public final Parcel transactForResult(int code, Parcel request) {
        try {
            Parcel reply = Parcel.obtain();

            Parcel result;
            try {
                // Flag 0 makes this a two-way call, so reply is filled before readException
                // inspects it.
                this.binder.transact(code, request, reply, 0);
                reply.readException();
                result = reply;
            } catch (RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                request.recycle();
            }

            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void transact(int code, Parcel request) {
        try {
            Parcel reply = Parcel.obtain();

            try {
                this.binder.transact(code, request, reply, 0);
                reply.readException();
            } finally {
                request.recycle();
                reply.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
