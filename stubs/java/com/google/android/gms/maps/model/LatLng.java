// Stand-in for Google Maps' LatLng: real Google Maps needs Google Play services, which this host does not have.
package com.google.android.gms.maps.model;

/** A point in degrees. Latitude is clamped to -90..90, longitude wrapped to -180..180, as the real class does. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        if (-180.0 <= longitude && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
    }
}
