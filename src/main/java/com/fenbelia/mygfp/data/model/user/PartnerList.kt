/*
 * Wraps the partner list found under the JSON key healthCareNetworks. It parcels the list as its
 * size followed by each Partner written inline. createFromParcel reads the size, then rebuilds
 * that many Partner objects through Partner.CREATOR in their original order.
 */
package com.fenbelia.mygfp.data.model.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PartnerList(
    @SerializedName("healthCareNetworks")
    val list: MutableList<Partner>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.list.size)
        for (partner in list) {
            partner.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PartnerList> {
            override fun createFromParcel(source: Parcel): PartnerList {
                // A count of zero skips the loop and yields an empty mutable list.
                val listCount = source.readInt()
                val partnerList = mutableListOf<Partner>()
                for (i in 0 until listCount) {
                    partnerList.add(Partner.CREATOR.createFromParcel(source))
                }
                return PartnerList(partnerList)
            }

            override fun newArray(size: Int): Array<PartnerList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
