/*
 * Lets an Epoxy controller add a RecoveryModelController_ configured by the given builder block.
 */
package com.fenbelia.mygfp.app.idrecovery

import com.airbnb.epoxy.EpoxyController

fun EpoxyController.recoveryModelController(modelInitializer: RecoveryModelControllerBuilder.() -> Unit) {
    RecoveryModelController_()
        .apply(modelInitializer)
        .addTo(this)
}
