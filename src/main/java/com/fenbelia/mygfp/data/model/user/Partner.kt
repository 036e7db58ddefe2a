/*
 * Carries one partner entry: the JSON name field, stored as label, and an optional url. It writes
 * both nullable strings to a Parcel, label before url, and createFromParcel reads them back by
 * position.
 */
package com.fenbelia.mygfp.data.model.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Partner(
    @SerializedName("name")
    val label: String?,
    @SerializedName("url")
    val url: String? = null): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.label)
        dest.writeString(this.url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Partner> {
            override fun createFromParcel(source: Parcel): Partner {
                // The two reads match the two writes in order, and both fields accept null, so a
                // partner without a url comes back unchanged.
                return Partner(
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<Partner?> {
                return arrayOfNulls(size)
            }
        }
    }
}
