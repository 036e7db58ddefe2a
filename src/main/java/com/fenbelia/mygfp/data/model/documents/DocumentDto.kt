/*
 * Holds a document row ready for display. map builds it from a Document plus its type label, and
 * it is written to a Parcel as eight strings.
 */
package com.fenbelia.mygfp.data.model.documents

import android.os.Parcel
import android.os.Parcelable

/**
 * A history row as shown: the [Document] with the label of its type.
 */
data class DocumentDto(
    val fileName: String?,
    val uploadDate: String?,
    val typeLabel: String?,
    val nameBeneciary: String?,
    val status: String?,
    val waitingStatus: String?,
    val statusLabel: String?,
    val waitingStatusLabel: String?
) : Parcelable {
    /**
     * Reads the eight strings in the same order writeToParcel writes them, with typeLabel third;
     * both lists must change together.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        listOf(fileName, uploadDate, typeLabel, nameBeneciary, status, waitingStatus, statusLabel, waitingStatusLabel)
            .forEach { parcel.writeString(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocumentDto> {
        override fun createFromParcel(parcel: Parcel): DocumentDto {
            return DocumentDto(parcel)
        }

        override fun newArray(size: Int): Array<DocumentDto?> {
            return arrayOfNulls(size)
        }

        /**
         * Arguments go by position and all are String?, so their order must follow the
         * constructor's, where status comes before waitingStatus and statusLabel. typeCode is
         * dropped in favour of the caller's typeLabel, which may be null.
         */
        fun map(document: Document, typeLabel: String?) = DocumentDto(
            document.fileName, document.uploadDate, typeLabel, document.beneficiary, document.status,
            document.waitingStatus, document.statusLabel, document.waitingStatusLabel
        )
    }
}
