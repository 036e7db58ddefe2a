/*
 * Declares the call a view model receives when a DocumentType is selected.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.data.model.form.DocumentType

interface DepositDocumentTypeViewModelInput : BaseViewModelInput {
    fun onDocumentTypeSelected(documentType: DocumentType)
}
