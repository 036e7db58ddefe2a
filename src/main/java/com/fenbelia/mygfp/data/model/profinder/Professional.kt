/*
 * Describes a healthcare professional read by Gson, with location, phone, optional network
 * convention and icon and marker ints, and is parcelable.
 */
package com.fenbelia.mygfp.data.model.profinder

import android.os.Parcelable
import com.fenbelia.mygfp.app.toCapSentences
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Professional(
    val name: String,
    val address: String,
    @SerializedName("zipCode")
    val postalCode: String,
    val city: String,
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double,
    @SerializedName("phoneNumber")
    val phone: String,
    val healthCareNetworkConvention: String?,
    val icon: Int,
    val markerSelected: Int,
    val markerUnselected: Int
) : Parcelable {

    /**
     * Joins the raw parts without capitalising them or checking for empty ones.
     */
    fun completeAddressForReverse() = "$address $postalCode $city, france"

    /**
     * Skips an empty address or postal code so no stray separator appears; for example, address
     * "", postal code "75001" and city "paris" give "75001 " followed by the city passed through
     * toCapSentences.
     */
    fun completeAddress(): String {
        var s = ""
        if (address.isNotEmpty()) {
            s += "${address.toCapSentences()}, "
        }
        if (postalCode.isNotEmpty()) {
            s += "$postalCode "
        }
        s += city.toCapSentences()
        return s
    }
}
