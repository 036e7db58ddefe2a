/*
 * Wraps an Android Geocoder to turn a device location into a postal code and an address string
 * into coordinates. Each lookup asks for up to five candidates.
 */
package com.fenbelia.mygfp.domain.profinder

import android.location.Geocoder
import android.location.Location

import java.io.IOException

class GeocoderHelper(private val geoCoder: Geocoder) {

    @Throws(IOException::class)
    fun reverseLocationToPostalCode(location: Location?): String =
        location?.let {
            val address = geoCoder.getFromLocation(
                location.latitude,
                location.longitude,
                5
            )
            // Takes the first candidate that has a postal code; a null location, or no candidate
            // with one, throws IllegalArgumentException.
            address.filter { it.postalCode != null }.run {
                if (isNotEmpty()) first().postalCode else null
            } ?: throw IllegalArgumentException()
        } ?: throw IllegalArgumentException()

    @Throws(IOException::class)
    fun reverseAddressToLocation(address: String): Location {
        var adress = geoCoder.getFromLocationName(address, 5)
        // Drop results without usable coordinates
        adress = adress.filter {
            !(it.latitude == 0.0 && it.longitude == 0.0)
        }
        val location = Location(address)
        // With no usable result, the Location keeps its default 0.0/0.0 coordinates, and callers
        // treat that as unresolved.
        if (adress.isNotEmpty()) {
            location.latitude = adress.first().latitude
            location.longitude = adress.first().longitude
        }
        return location
    }
}
