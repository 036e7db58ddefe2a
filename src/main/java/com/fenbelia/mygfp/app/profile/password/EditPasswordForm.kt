/*
 * Holds the old password and the new password entered twice.
 */
package com.fenbelia.mygfp.app.profile.password

data class EditPasswordForm(
    val oldPassword: String,
    val newPassword: String,
    val newPasswordRepeat: String
)
