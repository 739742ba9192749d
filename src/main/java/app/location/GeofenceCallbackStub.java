/*
 * Receives incoming geofencer callback transactions and turns each result code into a Status. The
 * code maps it through GeofenceStatusCodes.zza and hands it, with the taskSource of this object,
 * to LazyFactory.completeTask. Codes 1, 2 and 3 are handled the same way and differ only in what
 * follows the result int in the parcel. Any other code returns false, which reports the
 * transaction as unhandled.
 */
package app.location;

import android.app.PendingIntent;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofenceStatusCodes;

import common.LazyFactory;

public abstract class GeofenceCallbackStub extends ConnectPermissionListener {
    public GeofenceCallbackStub() {
        super("com.google.android.gms.location.internal.IGeofencerCallbacks");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {

        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    return false;
                } else {
                    // Code 3 carries a result int and then a PendingIntent. The intent is read
                    // only to consume the parcel and is not passed on.
                    int resultCode = data.readInt();
                    PendingIntent intent = (PendingIntent) ParcelUtils.readParcelable(data, PendingIntent.CREATOR);
                    ParcelUtils.finishReading(data);

                    // The cast throws ClassCastException unless the concrete subclass is a
                    // GeofenceResultCallback.
                    GeofenceResultCallback callback = (GeofenceResultCallback) this;
                    LazyFactory.completeTask(new Status(GeofenceStatusCodes.zza(resultCode), null), null, callback.taskSource);

                }

            } else {
                int resultCode = data.readInt();
                // The string array after the result code is read and dropped, so the parcel is
                // read to its end before finishReading.
                data.createStringArray();
                ParcelUtils.finishReading(data);
                GeofenceResultCallback callback = (GeofenceResultCallback) this;
                LazyFactory.completeTask(new Status(GeofenceStatusCodes.zza(resultCode), null), null, callback.taskSource);
            }

        } else {
            int resultCode = data.readInt();
            data.createStringArray();
            ParcelUtils.finishReading(data);

            GeofenceResultCallback callback = (GeofenceResultCallback) this;
            LazyFactory.completeTask(new Status(GeofenceStatusCodes.zza(resultCode), null), null, callback.taskSource);

        }
        return true;
    }
}
