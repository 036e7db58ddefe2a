/*
 * Holds one postal address, filled by Gson from JSON keys, passed between Android components as a
 * Parcelable, and formatted into multi-line display text.
 */
package com.fenbelia.mygfp.data.model.address

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddressInformation(
        @SerializedName("recipient")
        val recipient: String,
        @SerializedName("line1")
        val line1: String,
        @SerializedName("line2")
        val line2: String?,
        @SerializedName("line3")
        val line3: String?,
        @SerializedName("city")
        val city: String,
        @SerializedName("zipCode")
        val zipCode: String,
        @SerializedName("country")
        val country: String?
) : Parcelable {
    /**
     * Built on first read and then cached: line1, optional non-empty line2 and line3 each ending
     * in a newline, then zip, space, city, space, country; line1 "L1", zip "Z", city "C" alone
     * give "L1\nZ C ".
     */
    val formattedAddress: String by lazy {
        buildString {
            append(line1)
            append("\n")
            if (!line2.isNullOrEmpty()) {
                append(line2)
                append("\n")
            }
            if (!line3.isNullOrEmpty()) {
                append(line3)
                append("\n")
            }
            append(zipCode)
            append(" ")
            append(city)
            append(" ")
            if (country != null) {
                append(country)
            }
        }
    }

}
