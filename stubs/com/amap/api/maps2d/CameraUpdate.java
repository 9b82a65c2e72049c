// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.CameraUpdate); see MapView.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

/** A camera move: a new target and/or zoom (null / NaN leave that part as it is). */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
