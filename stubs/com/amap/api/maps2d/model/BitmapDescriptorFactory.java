// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.BitmapDescriptorFactory); see MapView.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** Marker icon from a bitmap, or null when bitmap is null. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
