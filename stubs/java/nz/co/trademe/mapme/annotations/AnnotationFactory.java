/*
 * Stand-in for MapMe (nz.co.trademe.mapme), which no registry serves. Written from this app's call
 * sites only: an adapter that keeps one annotation (a marker) on a Google map per item of a list,
 * updated through list-update callbacks (DiffUtil) the way a RecyclerView adapter is.
 */
package nz.co.trademe.mapme.annotations;

import android.graphics.Bitmap;

import nz.co.trademe.mapme.LatLng;

/** Makes the annotations of one kind of map. */
public interface AnnotationFactory {
    /** A marker at latLng drawn with icon (null: the map's default marker); title may be null. */
    MarkerAnnotation createMarker(LatLng latLng, Bitmap icon, String title);
}
