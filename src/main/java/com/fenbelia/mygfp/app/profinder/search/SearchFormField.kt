/*
 * Names the search form fields; a field's name keys StateInvalid errors.
 */
package com.fenbelia.mygfp.app.profinder.search

enum class SearchFormField {
    POSTAL_CODE, PROFESSION, LATITUDE, LONGITUDE
}
