/*
 * Names the two form fields; their names tag StateInvalid errors.
 */
package com.fenbelia.mygfp.app.idrecovery.passwordrecovery

enum class PasswordRecoveryFormField {
    PASSWORD,
    REPEATPASSWORD;
}
