/*
 * Carries one uploaded document of the member's history and writes itself to a Parcel field by
 * field.
 */
package com.fenbelia.mygfp.data.model.documents

import android.os.Parcel
import android.os.Parcelable

/**
 * A deposited document of the member's history. uploadDate is "yyyy-MM-dd HH:mm:ss"; status is A_TRAITER or TRAITE.
 */
data class Document(
    val typeCode: Int,
    val fileName: String?,
    val uploadDate: String?,
    val status: String?,
    val statusLabel: String?,
    val waitingStatus: String?,
    val waitingStatusLabel: String?,
    val beneficiary: String?
) : Parcelable {
    /**
     * Reads typeCode first, then the seven strings in the order writeToParcel writes them.
     * Reordering one side shifts every value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(typeCode)
        // writeString accepts null, so absent fields come back as null.
        listOf(fileName, uploadDate, status, statusLabel, waitingStatus, waitingStatusLabel, beneficiary)
            .forEach { parcel.writeString(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<Document> {
        override fun createFromParcel(parcel: Parcel): Document {
            return Document(parcel)
        }

        override fun newArray(size: Int): Array<Document?> {
            return arrayOfNulls(size)
        }
    }
}
