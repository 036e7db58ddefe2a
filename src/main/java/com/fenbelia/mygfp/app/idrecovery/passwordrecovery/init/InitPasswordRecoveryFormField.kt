/*
 * Field keys whose names tag StateInvalid errors raised by recovery form validation.
 */
package com.fenbelia.mygfp.app.idrecovery.passwordrecovery.init

enum class InitPasswordRecoveryFormField {
    ID, SSNUMBER
}
