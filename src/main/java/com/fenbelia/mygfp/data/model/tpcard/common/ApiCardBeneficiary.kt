/*
 * Parcelable beneficiary record of beneficiary, ssNumber and birthDate strings, filled by Gson
 * from the matching JSON field names and flattened into a Parcel as three strings in a fixed
 * order.
 */
package com.fenbelia.mygfp.data.model.tpcard.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ApiCardBeneficiary(@field:SerializedName("beneficiary") val beneficiary: String, @field:SerializedName("ssNumber")
                              val ssNumber: String,
                              @field:SerializedName("birthDate") val birthDate: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order defines the Parcel layout, so createFromParcel must read the three strings
     * back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(beneficiary)
        parcel.writeString(ssNumber)
        parcel.writeString(birthDate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiCardBeneficiary?> = object : Parcelable.Creator<ApiCardBeneficiary?> {
            override fun createFromParcel(`in`: Parcel): ApiCardBeneficiary {
                // Each !! throws a NullPointerException if the Parcel yields a null string.
                return ApiCardBeneficiary(`in`.readString()!!, `in`.readString()!!, `in`.readString()!!)
            }

            override fun newArray(size: Int): Array<ApiCardBeneficiary?> {
                return arrayOfNulls(size)
            }
        }
    }
}
