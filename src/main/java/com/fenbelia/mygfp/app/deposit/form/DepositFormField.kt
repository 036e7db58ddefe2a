/*
 * Names the deposit form fields; each name keys a validation error sent to the view.
 */
package com.fenbelia.mygfp.app.deposit.form

/**
 * Fields for the Deposit form.
 */
enum class DepositFormField {
    BENEFICIARY,
    DOCUMENT_TYPE,
    ALTERNATIVE_DOCUMENT_TYPE,
    INVOICE_DATE,
    INVOICE_AMOUNT,
    DEVIS_DATE,
    DEVIS_AMOUNT,
    PROFESSIONAL_IDENTIFIER,
}
