// Stand-in for Google Maps' MapView: real Google Maps needs Google Play services, which this host does not have.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * A plain view holding one GoogleMap. It draws a flat background and the visible markers (their
 * icons, anchored bottom-centre like the real ones), shows the info window as a child view above its
 * marker, turns a tap into a marker or map click and a drag into a camera move. There are no tiles.
 * The lifecycle calls the real MapView needs are accepted; onDestroy stops any callback still due.
 */
public class MapView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap map;
    private boolean destroyed;
    private View infoWindowView;

    private float downX;
    private float downY;
    private boolean dragging;
    private CameraPosition downCamera;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        markerPaint.setColor(Color.RED);
    }

    private GoogleMap map() {
        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }

    /**
     * This stub ignores savedInstanceState, unlike the real MapView, which restores its saved map
     * state from the bundle passed here.
     */
    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        map();
    }

    /**
     * This body and those of onResume, onPause, onStop and onLowMemory are empty in this stub, so
     * nothing starts, pauses or frees anything. The real MapView acts on each of these calls.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void onLowMemory() {
    }

    /** The callback runs later on the main thread, as with the real map. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap readyMap = map();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(readyMap);
                }
            }
        });
    }

    boolean isMapDestroyed() {
        return destroyed;
    }

    /** Before the first layout the screen size stands in for the view size. */
    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    void showInfoWindowView(View window) {
        if (infoWindowView != null) {
            removeView(infoWindowView);
        }
        infoWindowView = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindowView(View window) {
        removeView(window);
        if (infoWindowView == window) {
            infoWindowView = null;
        }
    }

    private int defaultMarkerSize() {
        return Math.round(16 * getResources().getDisplayMetrics().density);
    }

    private Bitmap iconOf(Marker marker) {
        MarkerOptions options = map.optionsOf(marker);
        if (options == null || options.getIcon() == null) {
            return null;
        }
        return options.getIcon().getBitmap();
    }

    private int iconHeight(Marker marker) {
        Bitmap icon = iconOf(marker);
        return icon != null ? icon.getHeight() : defaultMarkerSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size is a new visible region, which the real map reports as a camera change.
        if (map != null) {
            map.onCameraMoved();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map != null ? map.infoWindowMarker() : null;
        if (infoWindowView != null && marker != null) {
            Point p = map.getProjection().toScreenLocation(marker.getPosition());
            int w = infoWindowView.getMeasuredWidth();
            int h = infoWindowView.getMeasuredHeight();
            int l = p.x - w / 2;
            int t = p.y - iconHeight(marker) - h;
            infoWindowView.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        int type = map.getMapType();
        canvas.drawColor(type == GoogleMap.MAP_TYPE_HYBRID || type == GoogleMap.MAP_TYPE_SATELLITE
                ? Color.rgb(0x2e, 0x3b, 0x2c) : Color.rgb(0xe8, 0xe4, 0xd8));
        Projection projection = map.getProjection();
        int size = defaultMarkerSize();
        for (Marker marker : map.getMarkers()) {
            if (!marker.isVisible()) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = iconOf(marker);
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            } else {
                canvas.drawCircle(p.x, p.y - size / 2f, size / 2f, markerPaint);
            }
        }
    }

    /** The topmost visible marker whose icon holds the point, or null. */
    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.isVisible()) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = iconOf(marker);
            int w = icon != null ? icon.getWidth() : defaultMarkerSize();
            int h = icon != null ? icon.getHeight() : defaultMarkerSize();
            if (x >= p.x - w / 2f && x <= p.x + w / 2f && y >= p.y - h && y <= p.y) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Only single taps and one-finger drags are handled. Unlike the real map's default gestures,
     * pinch and double-tap never change the zoom, and the camera is never tilted or rotated.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downCamera = map.getCameraPosition();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    // The earth follows the finger: the new centre is what was under (centre - drag).
                    Projection start = new Projection(downCamera.target, downCamera.zoom, mapWidth(), mapHeight(),
                            getResources().getDisplayMetrics().density);
                    LatLng target = start.fromScreenLocation(
                            new Point(Math.round(mapWidth() / 2f - dx), Math.round(mapHeight() / 2f - dy)));
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, downCamera.zoom));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null) {
                        map.clickMarker(marker);
                    } else {
                        map.clickMap();
                    }
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
