/*
 * Wraps the list taken from the uploadDocumentsTypes JSON field and parcels it as a count followed
 * by each DocumentType, written by that type's own writeToParcel; createFromParcel reads the count
 * and then calls DocumentType.createFromParcel that many times.
 */
package com.fenbelia.mygfp.data.model.form

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DocumentTypes(
    @SerializedName("uploadDocumentsTypes") val typeList: List<DocumentType>
):Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(typeList.size)
        typeList.forEach{
            it.writeToParcel(parcel,0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocumentTypes> {
        override fun createFromParcel(parcel: Parcel): DocumentTypes {
            val size = parcel.readInt()
            return DocumentTypes(ArrayList<DocumentType>(size).apply {
                // Counts down from the size read first; a size of 0 skips the loop and yields an
                // empty list.
                var count:Int = size
                while (count != 0) {
                    this.add(DocumentType.createFromParcel(parcel))
                    count--
                }
            })
        }

        override fun newArray(size: Int): Array<DocumentTypes?> {
            return arrayOfNulls(size)
        }
    }
}
