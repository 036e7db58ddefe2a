/*
 * Stand-in for Google Maps (play-services-maps), which needs Play services and a GL renderer a JVM does not have.
 * Only what this app uses: a map that keeps its markers, camera and padding, and reports map and marker clicks.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move: a new target, a new zoom, or bounds to fit (with padding in pixels). */
public final class CameraUpdate {
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
