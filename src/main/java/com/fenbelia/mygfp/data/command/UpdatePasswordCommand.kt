/*
 * Carries the current and replacement passwords for a password change.
 */
package com.fenbelia.mygfp.data.command

data class UpdatePasswordCommand(val oldPassword: String,
                                 val newPassword: String)
