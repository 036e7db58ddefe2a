/*
 * Adds builder-style helpers that create the generated insured and bank Epoxy models, apply the
 * caller's configuration block, and add them to the controller.
 */
package com.fenbelia.mygfp.app.profile

import com.airbnb.epoxy.EpoxyController

fun EpoxyController.insuredModelController(modelInitializer: InsuredModelControllerBuilder.() -> Unit) {
    com.fenbelia.mygfp.app.profile.InsuredModelController_().apply(modelInitializer).addTo(this)
}

fun EpoxyController.bankModelController(modelInitializer: BankModelControllerBuilder.() -> Unit) {
    com.fenbelia.mygfp.app.profile.BankModelController_().apply(modelInitializer).addTo(this)
}
