/*
 * Wraps the detailed partner list found under the JSON key healthCareNetworksDetails. It parcels
 * the list as its size, then each PartnerDetail in turn, with each one's nested count and
 * parameters following inline. The reader relies on every nested object consuming exactly what it
 * wrote, or later entries would start at the wrong position.
 */
package com.fenbelia.mygfp.data.model.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PartnerListDetails(
@SerializedName("healthCareNetworksDetails")
val list: MutableList<PartnerDetail>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.list.size)
        for (partnerDetail in list) {
            partnerDetail.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PartnerListDetails> {
            override fun createFromParcel(source: Parcel): PartnerListDetails {
                // For a list of one partner with three parameters, this reads 1.
                // PartnerDetail.CREATOR then consumes two strings, the count 3 and six more
                // strings.
                val listCount = source.readInt()
                val partnerDetailList = mutableListOf<PartnerDetail>()
                for (i in 0 until listCount) {
                    partnerDetailList.add(PartnerDetail.CREATOR.createFromParcel(source))
                }
                return PartnerListDetails(partnerDetailList)
            }

            override fun newArray(size: Int): Array<PartnerListDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
