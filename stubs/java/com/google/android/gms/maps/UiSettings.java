// Stand-in for Google Maps' UiSettings: real Google Maps needs Google Play services, which this host does not have.
package com.google.android.gms.maps;

/** Map controls; the stand-in draws no toolbar, it only keeps the setting. */
public final class UiSettings {
    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
