/*
 * Feeds the marker list to a MapMe map. Each position becomes a marker annotation whose icon is a
 * bitmap drawn from the selected or unselected vector resource. Creating and rebinding both go
 * through getIconBitmap, so a changed isSelected shows up as a new icon on rebind.
 */
package com.fenbelia.mygfp.app.profinder.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.VectorDrawable

import androidx.core.content.ContextCompat

import com.fenbelia.mygfp.px

import nz.co.trademe.mapme.MapMeAdapter
import nz.co.trademe.mapme.annotations.AnnotationFactory
import nz.co.trademe.mapme.annotations.MapAnnotation
import nz.co.trademe.mapme.annotations.MarkerAnnotation
import nz.co.trademe.mapme.googlemaps.GoogleMapAnnotationFactory

class ProFinderMapAdapter (context:Context, annotationFactory: GoogleMapAnnotationFactory, private val markers: ArrayList<MarkerData>) :
    MapMeAdapter(context, annotationFactory){
    override fun getItemCount() = markers.size


    /**
     * Only marker annotations get their icon replaced. The payload is ignored, so every rebind
     * redraws the icon.
     */
    override fun onBindAnnotation(annotation: MapAnnotation, position: Int, payload: Any?) {
        if(annotation is MarkerAnnotation){
            val item = markers[position]
            val bitmap = getIconBitmap(item)
            annotation.setIcon(bitmap)
        }
    }

    override fun onCreateAnnotation(
        factory: AnnotationFactory,
        position: Int,
        annotationType: Int
    ): MapAnnotation {
        val item = markers[position]

        return factory.createMarker(
            item.latLng,
            getIconBitmap(item),
            null
        )
    }

    private fun getIconBitmap(item: MarkerData): Bitmap {
        val drawables= if(item.isSelected){
            ContextCompat.getDrawable(context, item.markerSelected)
        }else {
            ContextCompat.getDrawable(context, item.markerUnselected)
        }

        // The chosen resource must be a VectorDrawable. Any other drawable type, or a missing one,
        // fails this cast.
        return getBitmap(drawables as VectorDrawable)
    }
    private fun getBitmap(vectorDrawable: VectorDrawable): Bitmap {
        val bitmap = Bitmap.createBitmap(
            48.px,
            48.px,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The bounds cover the whole canvas, so the vector is scaled to fill the square bitmap.
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)
        return bitmap
    }
}
