/*
 * Holds the surname, birth date, ssNumber and zip code entered for registration.
 */
package com.fenbelia.mygfp.app.registration

import org.joda.time.DateTime

data class RegistrationForm(
    val surName: String,
    val birthDate: DateTime,
    val ssNumber: String,
    val zipCode: String
)
