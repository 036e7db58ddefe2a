/*
 * Stand-in for Google Maps (play-services-maps), which needs Play services and a GL renderer a JVM does not have.
 * Only what this app uses: a map that keeps its markers, camera and padding, and reports map and marker clicks.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
