package com.fenbelia.mygfp.profinder

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/**
 * The device's geocoder, as a test shadow: Robolectric's own answers only the listener calls, while the app uses the
 * blocking ones. Knows the [places] a test gives it (address text or postal code → latitude, longitude).
 */
@Implements(Geocoder::class)
class DeviceGeocoder {
    companion object {
        val places = mutableMapOf<String, Pair<Double, Double>>()
    }

    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        places.filter { it.value == latitude to longitude }.keys.take(maxResults).map { address(it, latitude, longitude) }

    @Implementation
    protected fun getFromLocationName(name: String, maxResults: Int): List<Address> =
        places.filter { name.startsWith(it.key) }.entries.take(maxResults).map { address(it.key, it.value.first, it.value.second) }

    private fun address(text: String, latitude: Double, longitude: Double) = Address(Locale.FRANCE).apply {
        this.latitude = latitude
        this.longitude = longitude
        postalCode = Regex("\\d{5}").find(text)?.value
    }
}
