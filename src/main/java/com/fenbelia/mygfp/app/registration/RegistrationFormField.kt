/*
 * Names the four registration inputs, one for each value RegistrationForm holds.
 */
package com.fenbelia.mygfp.app.registration

enum class RegistrationFormField {
    NAME, BIRTHDATE, ZIPCODE, SSNUMBER
}
