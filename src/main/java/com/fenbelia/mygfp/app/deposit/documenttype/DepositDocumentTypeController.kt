/*
 * Turns a list of document types into one Epoxy row each, and every row gets the same click
 * callback.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import com.airbnb.epoxy.TypedEpoxyController
import com.fenbelia.mygfp.data.model.form.DocumentType

class DepositDocumentTypeController(private val callback: DepositDocumentTypeCallback)
    : TypedEpoxyController<List<DocumentType>>() {

    override fun buildModels(data: List<DocumentType>) {
        data.forEach {
            // Rows are keyed by typeCode, which Epoxy uses when diffing, so codes should be unique
            // within a list.
            DepositDocumentTypeModelController_()
                    .id(it.typeCode)
                    .documentType(it)
                    .callback(callback)
                    .addTo(this)
        }
    }
}
