/*
 * Holds one snapshot of the id and both password fields for validation.
 */
package com.fenbelia.mygfp.app.registration.validation

data class RegistrationValidationForm(
    val id: String,
    val password: String,
    val passwordRepeat: String
)
