/*
 * Stand-in for Google Maps (play-services-maps), which needs Play services and a GL renderer a JVM does not have.
 * Only what this app uses: a map that keeps its markers, camera and padding, and reports map and marker clicks.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map without tiles: keeps its markers, camera target and zoom, and padding. A tap, as the device's touch screen
 * would give it, comes through {@link #performMapClick} or {@link #performMarkerClick}; like the real map, a marker
 * click that no listener consumes moves the camera to the marker.
 */
public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private LatLngBounds fitted;
    private final int[] padding = new int[4];

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        for (Marker marker : markers) marker.remove();
        markers.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (update.zoom != null) zoom = update.zoom;
        fitted = update.bounds;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    // What a person sees on the map and what a touch on it does (the stand-in's own surface).

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) if (marker.isOnMap()) shown.add(marker);
        return Collections.unmodifiableList(shown);
    }

    /** The bounds the last camera move fitted, or null when it only moved or zoomed. */
    public LatLngBounds getFittedBounds() {
        return fitted;
    }

    public int[] getPadding() {
        return padding.clone();
    }

    public void performMapClick(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    public void performMarkerClick(Marker marker) {
        if (!getMarkers().contains(marker)) throw new IllegalArgumentException("marker not on the map");
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            target = marker.getPosition();
        }
    }
}
