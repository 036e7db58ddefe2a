/*
 * Four strings as an immutable value, the same fields as LoginRecoveryCommand but without
 * Parcelable.
 */
package com.fenbelia.mygfp.data.command

data class RegistrationCommand(
    val surName: String,
    val birthDate: String,
    val ssNumber: String,
    val zipCode: String
)
