/*
 * Identifies each field of the address edit form, one constant per input.
 */
package com.fenbelia.mygfp.app.profile.address

enum class EditAddressFormField {
    RECIPIENT, LINE1, LINE2, LINE3, ZIPCODE, CITY
}
