// Stand-in for Google Maps' CameraPosition: real Google Maps needs Google Play services, which this host does not have.
package com.google.android.gms.maps.model;

/** Where the camera looks: target and zoom. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
