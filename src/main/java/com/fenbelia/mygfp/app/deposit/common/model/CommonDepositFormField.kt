/*
 * Names the fields of a common deposit form, one constant each.
 */
package com.fenbelia.mygfp.app.deposit.common.model

enum class CommonDepositFormField {
    BENIFICIARY,
    DOCUMENT_TYPE,
    ALTERNATIVE_DOCUMENT_TYPE,
    TREATMENTS,
    DOCUMENTS,
    PROFESSIONAL_IDENTIFIER
}
