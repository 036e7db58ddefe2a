/*
 * Stand-in for MapMe (nz.co.trademe.mapme), which no registry serves. Written from this app's call
 * sites only: an adapter that keeps one annotation (a marker) on a Google map per item of a list,
 * updated through list-update callbacks (DiffUtil) the way a RecyclerView adapter is.
 */
package nz.co.trademe.mapme.annotations;

/** Something the adapter shows on the map for one item; getPosition is that item's position. */
public abstract class MapAnnotation {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Puts the annotation on the map (for Google Maps, a GoogleMap). */
    public abstract void addToMap(Object map);

    /** Takes the annotation off the map it was added to. */
    public abstract void removeFromMap(Object map);

    /** True when the map's own object (for Google Maps, a Marker) shows this annotation. */
    public abstract boolean annotatesObject(Object mapObject);
}
