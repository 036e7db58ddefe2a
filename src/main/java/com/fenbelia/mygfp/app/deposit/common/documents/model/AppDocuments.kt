/*
 * Wraps a list of processed files so it can travel in a Parcel. writeToParcel writes the count and
 * then each file in order. createFromParcel reads that count and rebuilds exactly that many files,
 * so both sides must keep this layout; an empty list writes just a zero.
 */
package com.fenbelia.mygfp.app.deposit.common.documents.model

import android.os.Parcel
import android.os.Parcelable

import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.parcelableCreator

data class AppDocuments(
    val files: List<ProcessedFile>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(files.size)
        files.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object CREATOR : Parcelable.Creator<AppDocuments> {
        override fun createFromParcel(parcel: Parcel): AppDocuments = AppDocuments(
            ArrayList<ProcessedFile>().apply {
                repeat(parcel.readInt()) { this.add(parcelableCreator<ProcessedFile>().createFromParcel(parcel)) }
            }
        )

        override fun newArray(size: Int): Array<AppDocuments?> = arrayOfNulls(size)
    }
}
