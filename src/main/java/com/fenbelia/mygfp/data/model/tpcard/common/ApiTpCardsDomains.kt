/*
 * Wraps a list of domains and a total count that Gson decodes, and parcels them as the list size,
 * each domain in turn, and then the long total. createFromParcel reads these back in exactly that
 * order.
 */
package com.fenbelia.mygfp.data.model.tpcard.common

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ApiTpCardsDomains(
        @SerializedName("domains") val domains: List<ApiDomain>,
        @SerializedName("total") val total: Long
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(domains.size)
        domains.forEach {
            it.writeToParcel(dest, 0)
        }
        dest.writeLong(total)
    }

    /**
     * Because the companion object is named CREATOR, it is itself the static creator that
     * Parcelable requires, so no separate field is declared.
     */
    companion object CREATOR : Parcelable.Creator<ApiTpCardsDomains> {
        override fun createFromParcel(parcel: Parcel): ApiTpCardsDomains {
            val domains = arrayListOf<ApiDomain>()
            repeat(parcel.readInt()) {
                // The !! throws if the nested domain creator returns null.
                domains.add(ApiDomain.CREATOR.createFromParcel(parcel)!!)
            }
            val total = parcel.readLong()
            return ApiTpCardsDomains(domains, total)
        }

        override fun newArray(size: Int): Array<ApiTpCardsDomains?> {
            return arrayOfNulls(size)
        }
    }
}
