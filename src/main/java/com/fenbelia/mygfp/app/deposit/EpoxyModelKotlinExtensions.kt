/*
 * Lets an Epoxy build pass configure and add a DepositModelController_ model in one block.
 */
package com.fenbelia.mygfp.app.deposit

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.depositModelController(
    modelInitializer: DepositModelControllerBuilder.() -> Unit
) {
    DepositModelController_().apply { modelInitializer() }.addTo(this)
}
