// Stand-in for Google Maps' CameraPosition: real Google Maps needs Google Play services, which this host does not have.
package com.google.android.gms.maps.model;

/** Where the camera looks: target and zoom (tilt and bearing are kept at what they are given). */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }
}
