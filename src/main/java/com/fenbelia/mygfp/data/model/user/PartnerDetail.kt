/*
 * Describes one partner with a label, an optional url and a list of DetailParameter pairs taken
 * from the JSON parameters array. It flattens this into a Parcel as two strings, a count, then
 * each pair's own strings. createFromParcel reads the same sequence back, so the writer and the
 * reader must keep the fields in the same order.
 */
package com.fenbelia.mygfp.data.model.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PartnerDetail(
    @SerializedName("name")
    val label: String?,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("parameters")
    val parameters: MutableList<DetailParameter>): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.label)
        dest.writeString(this.url)
        // The count goes before the items so the reader knows how many pairs to read. For two
        // parameters the parcel holds the label, the url, 2, and then four strings.
        dest.writeInt(this.parameters.size)
        for ( parameter in parameters) {
            // Each pair is written inline with no class name ahead of it, which is why
            // createFromParcel builds the pairs by calling DetailParameter.CREATOR directly.
            parameter.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PartnerDetail> {
            override fun createFromParcel(source: Parcel): PartnerDetail {
                val label = source.readString()
                val url = source.readString()
                val detailParameterCount = source.readInt()
                val detailParameterList = mutableListOf<DetailParameter>()
                for ( i in 0 until detailParameterCount ) {
                    detailParameterList.add(DetailParameter.CREATOR.createFromParcel(source))
                }
                return PartnerDetail(
                    label, url, detailParameterList
                )
            }

            override fun newArray(size: Int): Array<PartnerDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
