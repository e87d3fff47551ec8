// Stand-in for Google Maps' UiSettings: real Google Maps needs Google Play services, which this host does not have.
package com.google.android.gms.maps;

/** Map controls; the stand-in draws no toolbar, so the setting changes nothing. */
public final class UiSettings {
    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
