/*
 * Rebuilds a Status from a header-framed parcel of tagged fields. Id 1 is the status code, 2 the
 * message, 3 a PendingIntent, 4 a ConnectionResult and 1000 the version. Unknown ids are skipped,
 * and checkEnd runs after the loop reaches the end offset.
 */
package api.client;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import common.ConnectionResult;

import parcels.ParcelUtil;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtil.readHeader(parcel);
        int code = 0;
        int version = 0;
        String message = null;
        PendingIntent pendingIntent = null;
        ConnectionResult connectionResult = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits select the field, so a header of 0x000803E8 gives id 1000, the
            // version field.
            char fieldId = (char) readInt;
            if (fieldId == 1) {
                code = ParcelUtil.readIntField(readInt, parcel);
            } else if (fieldId == 2) {
                message = ParcelUtil.readStringField(readInt, parcel);
            } else if (fieldId == 3) {
                pendingIntent = ParcelUtil.readParcelableField(parcel, readInt, PendingIntent.CREATOR);
            } else if (fieldId == 4) {
                connectionResult = ParcelUtil.readParcelableField(parcel, readInt, ConnectionResult.CREATOR);
            } else if (fieldId != 1000) {
                ParcelUtil.skipField(readInt, parcel);
            } else {
                version = ParcelUtil.readIntField(readInt, parcel);
            }
        }
        ParcelUtil.checkEnd(end, parcel);
        // Any absent field stays 0 or null. Note the constructor order, version before code.
        return new Status(version, code, message, pendingIntent, connectionResult);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
