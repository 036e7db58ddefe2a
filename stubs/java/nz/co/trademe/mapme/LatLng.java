/*
 * Stand-in for MapMe (nz.co.trademe.mapme), which no registry serves. Written from this app's call
 * sites only: an adapter that keeps one annotation (a marker) on a Google map per item of a list,
 * updated through list-update callbacks (DiffUtil) the way a RecyclerView adapter is.
 */
package nz.co.trademe.mapme;

/** A map position in degrees. Two positions are equal when both coordinates are. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng that = (LatLng) o;
        return Double.compare(latitude, that.latitude) == 0 && Double.compare(longitude, that.longitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude);
        int result = (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(longitude);
        return 31 * result + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "LatLng(" + latitude + ", " + longitude + ")";
    }
}
