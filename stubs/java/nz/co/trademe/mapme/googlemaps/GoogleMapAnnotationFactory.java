/*
 * Stand-in for MapMe (nz.co.trademe.mapme), which no registry serves. Written from this app's call
 * sites only: an adapter that keeps one annotation (a marker) on a Google map per item of a list,
 * updated through list-update callbacks (DiffUtil) the way a RecyclerView adapter is.
 */
package nz.co.trademe.mapme.googlemaps;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import nz.co.trademe.mapme.LatLng;
import nz.co.trademe.mapme.annotations.AnnotationFactory;
import nz.co.trademe.mapme.annotations.MarkerAnnotation;

/** Makes annotations that are Google Maps markers, added to a GoogleMap. */
public class GoogleMapAnnotationFactory implements AnnotationFactory {

    @Override
    public MarkerAnnotation createMarker(LatLng latLng, Bitmap icon, String title) {
        return new GoogleMapMarkerAnnotation(latLng, icon, title);
    }

    private static final class GoogleMapMarkerAnnotation extends MarkerAnnotation {
        private Marker marker;

        GoogleMapMarkerAnnotation(LatLng latLng, Bitmap icon, String title) {
            super(latLng, icon, title);
        }

        @Override
        public void addToMap(Object map) {
            MarkerOptions options = new MarkerOptions()
                    .position(new com.google.android.gms.maps.model.LatLng(getLatLng().latitude, getLatLng().longitude))
                    .title(getTitle());
            if (getIcon() != null) {
                options.icon(BitmapDescriptorFactory.fromBitmap(getIcon()));
            }
            marker = ((GoogleMap) map).addMarker(options);
        }

        @Override
        public void removeFromMap(Object map) {
            if (marker != null) {
                marker.remove();
                marker = null;
            }
        }

        @Override
        public boolean annotatesObject(Object mapObject) {
            return marker != null && marker.equals(mapObject);
        }

        @Override
        protected void onIconChanged(Bitmap icon) {
            if (marker != null && icon != null) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
            }
        }
    }
}
