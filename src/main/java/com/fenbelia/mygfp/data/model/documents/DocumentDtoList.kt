/*
 * Wraps a list of DocumentDto so it can pass through an Android Parcel. It writes the element
 * count first, then each element in order.
 */
package com.fenbelia.mygfp.data.model.documents

import android.os.Parcel
import android.os.Parcelable

data class DocumentDtoList(val documents: List<DocumentDto>) : Parcelable {
    /**
     * Reads the count that writeToParcel wrote, then decodes that many DocumentDto entries in
     * turn; a count of 0 gives an empty list.
     */
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) { DocumentDto.CREATOR.createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(documents.size)
        documents.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocumentDtoList> {
        override fun createFromParcel(parcel: Parcel): DocumentDtoList {
            return DocumentDtoList(parcel)
        }

        override fun newArray(size: Int): Array<DocumentDtoList?> {
            return arrayOfNulls(size)
        }
    }
}
