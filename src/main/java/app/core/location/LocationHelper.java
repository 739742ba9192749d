package app.core.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import app.common.util.AppState;

/**
 * The phone's location for the course manager's Near Clubs tab. While it runs it listens to the
 * GPS and network providers and saves each fix, so a later visit starts from the saved location.
 * A fix that arrives while the Near Clubs tab waits without a location becomes the search's
 * location at once and reloads the near clubs.
 */
public class LocationHelper implements LocationListener {

    private static final String PREFS = "COURSE_LOCATION";
    private static final String LATITUDE = "LATITUDE";
    private static final String LONGITUDE = "LONGITUDE";

    private final SharedPreferences prefs;
    private final LocationManager locationManager;

    public LocationHelper(Activity activity) {
        prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null
                && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, 10000, 50, this, Looper.getMainLooper());
                }
            }
        }
    }

    public boolean hasSavedLocation() {
        return prefs.contains(LATITUDE) && prefs.contains(LONGITUDE);
    }

    public String getSavedLatitude() {
        return prefs.getString(LATITUDE, "");
    }

    public String getSavedLongitude() {
        return prefs.getString(LONGITUDE, "");
    }

    public void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        prefs.edit().putString(LATITUDE, latitude).putString(LONGITUDE, longitude).apply();
        if ("CourseLocationFragment".equals(AppState.currentFragment)
                && (AppState.latitude == null || AppState.latitude.isEmpty())) {
            AppState.latitude = latitude;
            AppState.longitude = longitude;
            AppState.handler.post(AppState.loadNearClubsRunnable);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
