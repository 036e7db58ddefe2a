/*
 * Holds a plain, non-parcelable subset of user fields, with email required rather than optional.
 */
package com.fenbelia.mygfp.data.model.user

import org.joda.time.DateTime

data class UserEntity(
    val firstName: String,
    val lastName: String,
    val birthDate: DateTime?,
    val email: String,
    val socialNumber: String,
    val socialKeyNumber: String,
    val partner: Partner?
)
