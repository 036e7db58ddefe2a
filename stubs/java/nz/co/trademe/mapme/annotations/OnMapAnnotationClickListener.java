/*
 * Stand-in for MapMe (nz.co.trademe.mapme), which no registry serves. Written from this app's call
 * sites only: an adapter that keeps one annotation (a marker) on a Google map per item of a list,
 * updated through list-update callbacks (DiffUtil) the way a RecyclerView adapter is.
 */
package nz.co.trademe.mapme.annotations;

public interface OnMapAnnotationClickListener {
    /** Returns true when the click is consumed (the map then does not move to the marker). */
    boolean onMapAnnotationClick(MapAnnotation mapAnnotation);
}
