/*
 * Form field keys; their names say which field a StateInvalid concerns.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.upload

enum class BankUploadFormField {
    BENEFICIARY,
    IBAN,
    RIB
}
