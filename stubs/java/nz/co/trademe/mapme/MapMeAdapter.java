/*
 * Stand-in for MapMe (nz.co.trademe.mapme), which no registry serves. Written from this app's call
 * sites only: an adapter that keeps one annotation (a marker) on a Google map per item of a list,
 * updated through list-update callbacks (DiffUtil) the way a RecyclerView adapter is.
 */
package nz.co.trademe.mapme;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.ListUpdateCallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import nz.co.trademe.mapme.annotations.AnnotationFactory;
import nz.co.trademe.mapme.annotations.MapAnnotation;
import nz.co.trademe.mapme.annotations.OnMapAnnotationClickListener;

/**
 * Shows one annotation per item on the attached map. Subclasses say how many items there are and
 * make and bind the annotation of an item, as a RecyclerView adapter makes and binds views.
 *
 * <p>Updates come as list-update callbacks (for example from DiffUtil.DiffResult.dispatchUpdatesTo)
 * or notifyDataSetChanged. The callbacks of one update arrive at positions of lists in between, so
 * annotations are made and bound on the main thread once the whole update has arrived, at their
 * final positions.
 */
public abstract class MapMeAdapter implements ListUpdateCallback {

    protected final Context context;
    private final AnnotationFactory factory;
    private final List<Slot> slots = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            syncPosted = false;
            sync();
        }
    };
    private boolean syncPosted;
    private GoogleMap map;
    private View mapView;
    private OnMapAnnotationClickListener annotationClickListener;

    public MapMeAdapter(Context context, AnnotationFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public abstract int getItemCount();

    public abstract MapAnnotation onCreateAnnotation(AnnotationFactory factory, int position, int annotationType);

    public abstract void onBindAnnotation(MapAnnotation annotation, int position, Object payload);

    /** The type passed to onCreateAnnotation; one type unless overridden. */
    public int getItemAnnotationType(int position) {
        return 0;
    }

    /** Shows the items on map, whose view is mapView, and reports clicks on their markers. */
    public void attach(View mapView, GoogleMap map) {
        this.mapView = mapView;
        this.map = map;
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return onMapObjectClick(marker);
            }
        });
        notifyDataSetChanged();
    }

    public void setOnAnnotationClickListener(OnMapAnnotationClickListener listener) {
        this.annotationClickListener = listener;
    }

    public void setAnnotationClickListener(OnMapAnnotationClickListener listener) {
        this.annotationClickListener = listener;
    }

    public OnMapAnnotationClickListener getAnnotationClickListener() {
        return annotationClickListener;
    }

    /** Replaces every annotation with new ones for the current items. */
    public void notifyDataSetChanged() {
        for (Slot slot : slots) {
            removeAnnotation(slot);
        }
        slots.clear();
        onInserted(0, getItemCount());
    }

    @Override
    public void onInserted(int position, int count) {
        for (int i = 0; i < count; i++) {
            slots.add(position + i, new Slot());
        }
        scheduleSync();
    }

    @Override
    public void onRemoved(int position, int count) {
        for (int i = 0; i < count; i++) {
            removeAnnotation(slots.remove(position));
        }
        scheduleSync();
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        slots.add(toPosition, slots.remove(fromPosition));
        scheduleSync();
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        for (int i = position; i < position + count; i++) {
            Slot slot = slots.get(i);
            slot.dirty = true;
            slot.payload = payload;
        }
        scheduleSync();
    }

    private void scheduleSync() {
        if (!syncPosted) {
            syncPosted = true;
            handler.post(syncRunnable);
        }
    }

    /** Makes the missing annotations and rebinds the changed ones, at their final positions. */
    private void sync() {
        if (map == null) {
            return;
        }
        for (int position = 0; position < slots.size(); position++) {
            Slot slot = slots.get(position);
            if (slot.annotation == null) {
                slot.annotation = onCreateAnnotation(factory, position, getItemAnnotationType(position));
                slot.annotation.setPosition(position);
                onBindAnnotation(slot.annotation, position, null);
                slot.annotation.addToMap(map);
            } else {
                slot.annotation.setPosition(position);
                if (slot.dirty) {
                    onBindAnnotation(slot.annotation, position, slot.payload);
                }
            }
            slot.dirty = false;
            slot.payload = null;
        }
    }

    private void removeAnnotation(Slot slot) {
        if (slot.annotation != null && map != null) {
            slot.annotation.removeFromMap(map);
        }
        slot.annotation = null;
    }

    private boolean onMapObjectClick(Object mapObject) {
        for (Slot slot : slots) {
            if (slot.annotation != null && slot.annotation.annotatesObject(mapObject)) {
                return annotationClickListener != null && annotationClickListener.onMapAnnotationClick(slot.annotation);
            }
        }
        return false;
    }

    /** One item's place in the list, with its annotation once made. */
    private static final class Slot {
        MapAnnotation annotation;
        boolean dirty;
        Object payload;
    }
}
