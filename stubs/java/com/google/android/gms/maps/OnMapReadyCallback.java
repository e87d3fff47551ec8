// Stand-in for Google Maps' OnMapReadyCallback: real Google Maps needs Google Play services, which this host does not have.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
