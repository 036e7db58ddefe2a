/*
 * Names the form inputs; their names tag invalid-field view states.
 */
package com.fenbelia.mygfp.app.idrecovery.loginRecovery

enum class LoginRecoveryFormField {
    NAME,
    BIRTHDATE,
    SSNUMBER,
    ZIPCODE
}
