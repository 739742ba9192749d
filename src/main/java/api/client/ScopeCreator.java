/*
 * Rebuilds a Scope from a parcel laid out as a header-framed run of tagged fields, and makes typed
 * Scope arrays.
 */
package api.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import parcels.ParcelUtil;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtil.readHeader(parcel);
        int version = 0;
        String text = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits of the field header as the id. Id 1 is the
            // version, id 2 the scope text, and any other id goes to skipField, so unknown fields
            // are passed over.
            char fieldId = (char) readInt;
            if (fieldId == 1) {
                version = ParcelUtil.readIntField(readInt, parcel);
            } else if (fieldId != 2) {
                ParcelUtil.skipField(readInt, parcel);
            } else {
                text = ParcelUtil.readStringField(readInt, parcel);
            }
        }
        // Fields that never appear keep their defaults, 0 for the version and null for the text.
        ParcelUtil.checkEnd(end, parcel);
        return new Scope(version, text);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
