/*
 * Holds a document type's id and value strings, both empty by default. It parcels them as two
 * strings, which the Parcel constructor reads back in the same order.
 */
package com.fenbelia.mygfp.data.model.form

import android.os.Parcel
import android.os.Parcelable

data class DepositDocumentType(
    val id: String = "",
    val value: String = ""
) : Parcelable {
    /**
     * If either string reads as null, the !! throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DepositDocumentType> {
        override fun createFromParcel(parcel: Parcel): DepositDocumentType {
            return DepositDocumentType(parcel)
        }

        override fun newArray(size: Int): Array<DepositDocumentType?> {
            return arrayOfNulls(size)
        }
    }
}
