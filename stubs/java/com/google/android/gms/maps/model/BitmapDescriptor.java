// Stand-in for Google Maps' BitmapDescriptor: real Google Maps needs Google Play services, which this host does not have.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image. The stand-in keeps the bitmap so its MapView can draw the marker. */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in only: the image this descriptor stands for. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
