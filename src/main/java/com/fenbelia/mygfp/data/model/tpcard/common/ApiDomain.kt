/*
 * Parcelable code-and-label pair filled by Gson from the "code" and "label" fields, which it
 * flattens into a Parcel as two strings.
 */
package com.fenbelia.mygfp.data.model.tpcard.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Domain following the WS response
 */
data class ApiDomain(@field:SerializedName("code") val code: String, @field:SerializedName("label") val label: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Code is written before label, and createFromParcel reads them back in that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(label)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiDomain?> = object : Parcelable.Creator<ApiDomain?> {
            override fun createFromParcel(`in`: Parcel): ApiDomain {
                // Each !! throws if the string read back is null.
                return ApiDomain(`in`.readString()!!, `in`.readString()!!)
            }

            override fun newArray(size: Int): Array<ApiDomain?> {
                return arrayOfNulls(size)
            }
        }
    }
}
