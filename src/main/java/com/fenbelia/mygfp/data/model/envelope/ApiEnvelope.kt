/*
 * Holds one integer id, which Gson fills from the JSON field "id", and carries it through a Parcel
 * as a single int.
 */
package com.fenbelia.mygfp.data.model.envelope

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ApiEnvelope constructor(
    @SerializedName("id")
    val id: Int
) : Parcelable{


    /**
     * Must read exactly what writeToParcel writes, which is one int, so the two stay in step.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<ApiEnvelope> {
        override fun createFromParcel(parcel: Parcel): ApiEnvelope {
            return ApiEnvelope(parcel)
        }

        override fun newArray(size: Int): Array<ApiEnvelope?> {
            return arrayOfNulls(size)
        }
    }

}
