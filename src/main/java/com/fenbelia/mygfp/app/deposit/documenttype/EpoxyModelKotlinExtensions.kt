/*
 * Creates a DepositDocumentTypeModelController_, runs the caller's initializer on it, then adds it
 * to this controller.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.depositDocumentTypeModelController(modelInitializer: DepositDocumentTypeModelControllerBuilder.() -> Unit) {
    val model = DepositDocumentTypeModelController_()
    modelInitializer(model)
    model.addTo(this)
}
