/*
 * Holds one name/value pair that Gson fills from the JSON keys name and value. It flattens the
 * pair into a Parcel as two strings, name first, and the CREATOR reads them back in that same
 * order.
 */
package com.fenbelia.mygfp.data.model.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DetailParameter(
    @SerializedName("name")
    val name: String,
    @SerializedName("value")
    val value: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
        dest.writeString(this.value)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DetailParameter> {
            override fun createFromParcel(source: Parcel): DetailParameter {
                // Both reads use !!, so a parcel holding a null string in either slot throws here
                // instead of building a pair with null fields.
                return DetailParameter(source.readString()!!, source.readString()!!)
            }

            override fun newArray(size: Int): Array<DetailParameter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
