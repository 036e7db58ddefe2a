/*
 * Stand-in for MapMe (nz.co.trademe.mapme), which no registry serves. Written from this app's call
 * sites only: an adapter that keeps one annotation (a marker) on a Google map per item of a list,
 * updated through list-update callbacks (DiffUtil) the way a RecyclerView adapter is.
 */
package nz.co.trademe.mapme.annotations;

import android.graphics.Bitmap;

import nz.co.trademe.mapme.LatLng;

/** A marker at one position, drawn with a bitmap icon. */
public abstract class MarkerAnnotation extends MapAnnotation {
    private final LatLng latLng;
    private final String title;
    private Bitmap icon;

    protected MarkerAnnotation(LatLng latLng, Bitmap icon, String title) {
        this.latLng = latLng;
        this.icon = icon;
        this.title = title;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getIcon() {
        return icon;
    }

    /** Changes the icon; a marker already on the map is redrawn with it. */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
        onIconChanged(icon);
    }

    protected abstract void onIconChanged(Bitmap icon);
}
