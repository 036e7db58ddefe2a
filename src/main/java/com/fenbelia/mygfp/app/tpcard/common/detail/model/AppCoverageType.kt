/*
 * Holds one coverage entry as four strings, writes it to a Parcel and reads it back in the same
 * order, and supplies a DiffUtil callback for list adapters.
 */
package com.fenbelia.mygfp.app.tpcard.common.detail.model

import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

data class AppCoverageType(
    val code: String,
    val approvedProfessionalNetworks: String,
    val value: String,
    val label: String?
) : Parcelable {

    /**
     * Fields are written in declaration order, and Creator.createFromParcel must read them back in
     * exactly this order because a Parcel keeps no field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(approvedProfessionalNetworks)
        parcel.writeString(value)
        parcel.writeString(label)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AppCoverageType> {
        /**
         * Only label may come back null; a null in any of the first three slots makes the !! throw
         * a NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): AppCoverageType {
            return AppCoverageType(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AppCoverageType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Both checks use data-class equality over all four fields, so a change to any one field
         * makes two entries count as different items.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AppCoverageType>() {
            override fun areItemsTheSame(oldItem: AppCoverageType, newItem: AppCoverageType) =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: AppCoverageType, newItem: AppCoverageType) =
                oldItem == newItem
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AppCoverageType> = Creator()
    }
}
