/*
 * Receives the document type a user taps in a list row.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import com.fenbelia.mygfp.data.model.form.DocumentType

interface DepositDocumentTypeCallback {
    fun onItemSelected(documentType: DocumentType)
}
