/*
 * Makes a list of Document parcelable by writing its size followed by each Document's own parcel
 * form, the same layout that the Parcel constructor reads back.
 */
package com.fenbelia.mygfp.data.model.documents

import android.os.Parcel
import android.os.Parcelable

data class DocumentList(val documents: List<Document>) : Parcelable {
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) { Document.CREATOR.createFromParcel(parcel) }
    )

    /**
     * The size must come before the elements, because the reading constructor uses it to know how
     * many Documents to decode.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(documents.size)
        documents.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR :
        Parcelable.Creator<DocumentList> {
        override fun createFromParcel(parcel: Parcel): DocumentList {
            return DocumentList(parcel)
        }

        override fun newArray(size: Int): Array<DocumentList?> {
            return arrayOfNulls(size)
        }
    }
}
