/*
 * Holds one map marker: its position, the drawable resource ids for its selected and unselected
 * icons, whether it is selected, and the professional it stands for. A custom Parceler writes the
 * fields in a fixed order and reads them back in that same order.
 */
package com.fenbelia.mygfp.app.profinder.map

import android.os.Parcel
import android.os.Parcelable

import com.fenbelia.mygfp.data.model.profinder.Professional

import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

import nz.co.trademe.mapme.LatLng

@Parcelize
data class MarkerData(
    val latLng: LatLng,
    val markerSelected: Int,
    val markerUnselected: Int,
    val isSelected: Boolean,
    val professional: Professional
) : Parcelable {

    // LatLng is not parcelable, so it is written as its two coordinates
    companion object : Parceler<MarkerData> {
        override fun create(parcel: Parcel): MarkerData {
            // Kotlin evaluates arguments left to right, so latitude is read before longitude,
            // matching the write order.
            val latLng = LatLng(parcel.readDouble(), parcel.readDouble())
            val markerSelected = parcel.readInt()
            val markerUnselected = parcel.readInt()
            // Any byte other than 1 reads as false.
            val isSelected = parcel.readByte() == 1.toByte()
            val professional = parcel.readParcelable<Professional>(Professional::class.java.classLoader)!!
            return MarkerData(latLng, markerSelected, markerUnselected, isSelected, professional)
        }

        override fun MarkerData.write(parcel: Parcel, flags: Int) {
            parcel.writeDouble(latLng.latitude)
            parcel.writeDouble(latLng.longitude)
            parcel.writeInt(markerSelected)
            parcel.writeInt(markerUnselected)
            parcel.writeByte(if (isSelected) 1.toByte() else 0.toByte())
            parcel.writeParcelable(professional, flags)
        }
    }
}
