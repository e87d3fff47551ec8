// Stand-in for Google Maps' VisibleRegion: real Google Maps needs Google Play services, which this host does not have.
package com.google.android.gms.maps.model;

/** The bounds of what the map view shows. */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
