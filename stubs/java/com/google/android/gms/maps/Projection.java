// Stand-in for Google Maps' Projection: real Google Maps needs Google Play services, which this host does not have.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Screen to earth and back for one camera position, with the Web Mercator projection the real map
 * uses: the world is 256 dp wide at zoom 0 and doubles with each zoom level. No tilt or bearing.
 */
public final class Projection {
    private static final double MAX_LATITUDE = 85.05112878;

    private final double centerX;
    private final double centerY;
    private final double worldSize;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int widthPx, int heightPx, float density) {
        this.worldSize = 256.0 * Math.pow(2.0, zoom) * density;
        this.width = widthPx;
        this.height = heightPx;
        this.centerX = worldX(target.longitude);
        this.centerY = worldY(target.latitude);
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * worldSize;
    }

    private double longitudeAt(double x) {
        return x / worldSize * 360.0 - 180.0;
    }

    private double latitudeAt(double y) {
        double clamped = Math.max(0.0, Math.min(worldSize, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * clamped / worldSize))));
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - centerX;
        // The shorter way round the world, so points across the 180th meridian land next to the view.
        if (dx > worldSize / 2) dx -= worldSize;
        if (dx < -worldSize / 2) dx += worldSize;
        double dy = worldY(location.latitude) - centerY;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centerX + point.x - width / 2.0;
        double y = centerY + point.y - height / 2.0;
        return new LatLng(latitudeAt(y), longitudeAt(x));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        double west = farLeft.longitude;
        double east = farRight.longitude;
        // A view wider than the world sees every longitude.
        if (width >= worldSize) {
            west = -180.0;
            east = 180.0 - 1e-9; // LatLng wraps 180 itself round to -180
        }
        LatLngBounds bounds = new LatLngBounds(new LatLng(nearLeft.latitude, west), new LatLng(farLeft.latitude, east));
        return new VisibleRegion(bounds);
    }
}
