// Stand-in for Google Maps' Marker: real Google Maps needs Google Play services, which this host does not have.
package com.google.android.gms.maps.model;

/** A marker on the stand-in map. The map that made it does the drawing and keeps the info window. */
public final class Marker {

    /** Stand-in plumbing: the map a marker reports to (GoogleMap lives in another package). */
    public interface Host {
        void onMarkerChanged(Marker marker);
        void onMarkerRemoved(Marker marker);
        void showInfoWindow(Marker marker);
        void hideInfoWindow(Marker marker);
        boolean isInfoWindowShown(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean visible = true;

    /** Stand-in plumbing: only GoogleMap.addMarker makes markers. */
    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    /** A hidden marker also loses its info window, as on the real map. */
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            if (!visible) {
                host.hideInfoWindow(this);
            }
            host.onMarkerChanged(this);
        }
    }

    public void remove() {
        host.onMarkerRemoved(this);
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }
}
