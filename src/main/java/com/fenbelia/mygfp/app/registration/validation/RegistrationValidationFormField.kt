/*
 * Names the form fields; their names tag StateInvalid errors in the view model.
 */
package com.fenbelia.mygfp.app.registration.validation

enum class RegistrationValidationFormField {
    ID,
    PASSWORD,
    REPEATPASSWORD
}
