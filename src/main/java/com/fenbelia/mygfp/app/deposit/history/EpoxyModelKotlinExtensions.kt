/*
 * Builds a generated history model, configured by the lambda, and adds it to this controller.
 */
package com.fenbelia.mygfp.app.deposit.history

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.documentHistoryModelController(
    modelInitializer: DocumentHistoryModelControllerBuilder.() -> Unit
) = DocumentHistoryModelController_().apply(modelInitializer).addTo(this)
