/*
 * Forwards location callbacks to whatever registration its listener holds at call time. A new
 * Location becomes a LocationUpdateEvent, and zze sends a GeofenceEvent that carries this relay.
 */
package app.location;

import android.location.Location;

import com.google.android.gms.location.zzt;

public final class LocationCallbackRelay extends zzt {

    public final LocationEventTarget listener;

    public LocationCallbackRelay(LocationEventTarget listener) {
        this.listener = listener;
    }

    @Override
    public final void zzd(Location location) {
        this.listener.getRequest().dispatch(new LocationUpdateEvent(location));
    }

    @Override
    public final void zze() {
        this.listener.getRequest().dispatch(new GeofenceEvent(this));
    }

}
