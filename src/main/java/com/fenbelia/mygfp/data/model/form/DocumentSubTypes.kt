/*
 * Holds a document sub-type's code and label strings, both empty by default. It parcels them as
 * two strings in field order, and the Parcel constructor reads them back in that same order.
 */
package com.fenbelia.mygfp.data.model.form

import android.os.Parcel
import android.os.Parcelable

data class DocumentSubTypes(
    val subTypeCode: String = "",
    val subTypeLabel: String = ""
) : Parcelable {
    /**
     * If either string reads as null, the !! throws instead of using the empty default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subTypeCode)
        parcel.writeString(subTypeLabel)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocumentSubTypes> {
        override fun createFromParcel(parcel: Parcel): DocumentSubTypes {
            return DocumentSubTypes(parcel)
        }

        override fun newArray(size: Int): Array<DocumentSubTypes?> {
            return arrayOfNulls(size)
        }
    }
}
