/*
 * Holds one document type (code, label, TypeDoc category and optional subtype list) and copies it
 * through an Android Parcel by hand. writeToParcel writes the two strings, the enum name and then
 * the subtype list, and createFromParcel reads them back in that same order, so a field added on
 * one side must go at the same position on the other.
 */
package com.fenbelia.mygfp.data.model.form

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DocumentType(
    val typeCode:String = "",
    val typeLabel:String = "",
    val typeDoc: TypeDoc = TypeDoc.UNKNOWN,
    @SerializedName("uploadDocumentsSubtypes") val uploadDocumentsSubtypes: List<DocumentSubTypes>? = null
    ) :Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(typeCode)
        parcel.writeString(typeLabel)
        parcel.writeString(typeDoc.name)
        // A null list is sent as a lone 0, and a present one as 1, its count and each item; an
        // empty list thus writes 1, 0 and reads back as an empty list, not null.
        if(uploadDocumentsSubtypes != null) {
            parcel.writeInt(1)
            parcel.writeInt(uploadDocumentsSubtypes.size)
            uploadDocumentsSubtypes.forEach {
                it.writeToParcel(parcel, 0)
            }
        }else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DocumentType> {
        override fun createFromParcel(parcel: Parcel): DocumentType {
            return DocumentType(
                parcel.readString()!!,
                parcel.readString()!!,
                TypeDoc.valueOf(parcel.readString()!!),
                if(parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<DocumentSubTypes>(size).apply {
                        for (item in 1..size) {
                            this.add(DocumentSubTypes.createFromParcel(parcel))
                        }
                    }
                } else null
            )
        }

        override fun newArray(size: Int): Array<DocumentType?> {
            return arrayOfNulls(size)
        }
    }
}
