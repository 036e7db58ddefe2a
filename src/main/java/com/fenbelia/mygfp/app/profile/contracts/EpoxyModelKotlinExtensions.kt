/*
 * Adds a Kotlin builder that configures a ContractModelController_ model and adds it to this
 * controller.
 */
package com.fenbelia.mygfp.app.profile.contracts

import com.airbnb.epoxy.EpoxyController

fun EpoxyController.contractModelController(modelInitializer: ContractModelControllerBuilder.() -> Unit) {
    ContractModelController_().apply(modelInitializer)
        .addTo(this)
}
