/*
 * Turns a list of TypeDoc into one Epoxy model per item, each wired to the shared selection
 * callback.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import com.airbnb.epoxy.TypedEpoxyController
import com.fenbelia.mygfp.data.model.form.TypeDoc

class DepositDocTypeController(private val callback: DepositCommonDocumentTypeCallback) :
    TypedEpoxyController<List<TypeDoc>>() {
    override fun buildModels(data: List<TypeDoc>) {
        // Ids come from list position, so a rebuild matches models by index, not by item.
        data.forEachIndexed { index, typeDoc ->
            DepositDocTypeModelController_()
                .id(index)
                .typeDoc(typeDoc)
                .callback(callback)
                .addTo(this)
        }
    }
}
