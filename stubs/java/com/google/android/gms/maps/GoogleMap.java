// Stand-in for Google Maps' GoogleMap: real Google Maps needs Google Play services, which this host does not have.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The map inside a stand-in MapView. It keeps its markers and camera, works out the visible bounds
 * from the camera and the view size (see Projection), and after each camera move calls the
 * camera-change listener on the main thread, as the real map does once a move is done. Listeners,
 * the info window adapter and the shown info window are held here, and a test can fire them with
 * the stand-in-only methods at the end of this class.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    /** Deprecated in the real API (replaced by the camera idle/move listeners), still there. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    /** Markers on the map, in the order added (later ones draw on top), with their options. */
    private final LinkedHashMap<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean cameraChangePending;

    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private Marker infoWindowMarker;
    private View infoWindowView;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public void onMarkerChanged(Marker marker) {
            mapView.invalidate();
        }

        @Override
        public void onMarkerRemoved(Marker marker) {
            if (marker.equals(infoWindowMarker)) {
                GoogleMap.this.hideInfoWindow();
            }
            markers.remove(marker);
            mapView.invalidate();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker.equals(infoWindowMarker)) {
                GoogleMap.this.hideInfoWindow();
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker.equals(infoWindowMarker);
        }
    };

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markerHost, options);
        markers.put(marker, options);
        mapView.invalidate();
        return marker;
    }

    /** Removes every marker (and the info window). */
    public final void clear() {
        hideInfoWindow();
        markers.clear();
        mapView.invalidate();
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final Projection getProjection() {
        return new Projection(camera.target, camera.zoom, mapView.mapWidth(), mapView.mapHeight(),
                mapView.getResources().getDisplayMetrics().density);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
        mapView.invalidate();
    }

    /** Moves at once; the camera-change listener hears of it on the main thread afterwards. */
    public final void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Math.max(2f, Math.min(21f, update.zoom));
        camera = new CameraPosition(target, zoom);
        mapView.requestLayout();
        mapView.invalidate();
        onCameraMoved();
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Also called by MapView when its size changes, which changes the visible region. */
    void onCameraMoved() {
        if (cameraChangePending) {
            return;
        }
        cameraChangePending = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cameraChangePending = false;
                if (cameraChangeListener != null && !mapView.isMapDestroyed()) {
                    cameraChangeListener.onCameraChange(camera);
                }
            }
        });
    }

    private void showInfoWindow(Marker marker) {
        if (!markers.containsKey(marker) || !marker.isVisible()) {
            return;
        }
        hideInfoWindow();
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            // The default frame round the adapter's contents: a white balloon.
            FrameLayout frame = new FrameLayout(mapView.getContext());
            int pad = Math.round(8 * mapView.getResources().getDisplayMetrics().density);
            frame.setPadding(pad, pad, pad, pad);
            frame.setBackgroundColor(Color.WHITE);
            frame.addView(infoWindowAdapter.getInfoContents(marker));
            window = frame;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInfoWindow(marker);
            }
        });
        infoWindowMarker = marker;
        infoWindowView = window;
        mapView.showInfoWindowView(window);
    }

    private void hideInfoWindow() {
        if (infoWindowView != null) {
            mapView.hideInfoWindowView(infoWindowView);
        }
        infoWindowMarker = null;
        infoWindowView = null;
    }

    /** For MapView: where the shown info window points, or null. */
    Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    /** For MapView: the options a marker was added with (its icon), or null once removed. */
    MarkerOptions optionsOf(Marker marker) {
        return markers.get(marker);
    }

    // ---- Stand-in only: what a test (or the stand-in MapView's touch handling) uses ----

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers.keySet()));
    }

    /**
     * A tap on the marker: the marker-click listener first; if there is none or it returns false,
     * the real map's default follows (the camera centres on the marker and its info window shows).
     * Returns true when the listener consumed the tap.
     */
    public boolean clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
        marker.showInfoWindow();
        return false;
    }

    /** A tap on the marker's info window. */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A tap on the map away from any marker: the real map closes the info window. */
    public void clickMap() {
        hideInfoWindow();
    }

    /** The info window now shown (as built from the adapter), or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }
}
