/*
 * Identifies each input field of the password change form.
 */
package com.fenbelia.mygfp.app.profile.password

enum class EditPasswordFormField {
    OLDPASSWORD, NEWPASSWORD, REPEATNEWPASSWORD
}
