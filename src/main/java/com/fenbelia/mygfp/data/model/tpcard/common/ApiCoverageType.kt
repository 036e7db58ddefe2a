/*
 * Parcelable coverage type of code, approvedProfessionalNetworks and value strings, filled by Gson
 * from the matching JSON fields and flattened into a Parcel as three strings.
 */
package com.fenbelia.mygfp.data.model.tpcard.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ApiCoverageType(@field:SerializedName("code") val code: String, @field:SerializedName("approvedProfessionalNetworks") val approvedProfessionalNetworks: String, @field:SerializedName("value") val value: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order code, approvedProfessionalNetworks, value must match the constructor argument
     * order used in createFromParcel below.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(approvedProfessionalNetworks)
        parcel.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiCoverageType?> = object : Parcelable.Creator<ApiCoverageType?> {
            override fun createFromParcel(`in`: Parcel): ApiCoverageType {
                // A null string read from the Parcel makes !! throw a NullPointerException.
                return ApiCoverageType(`in`.readString()!!, `in`.readString()!!, `in`.readString()!!)
            }

            override fun newArray(size: Int): Array<ApiCoverageType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
