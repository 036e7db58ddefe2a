/*
 * Stand-in for Google Maps (play-services-maps), which needs Play services and a GL renderer a JVM does not have.
 * Only what this app uses: a map that keeps its markers, camera and padding, and reports map and marker clicks.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/** A marker on a {@link GoogleMap}: its position, title and icon. */
public final class Marker {
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private boolean removed;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** The icon shown (the stand-in's own accessor; the real one can't be read back). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** False once removed from its map. */
    public boolean isOnMap() {
        return !removed;
    }

    public void remove() {
        removed = true;
    }
}
