/*
 * Lets an EpoxyController add a DepositDocTypeModelController row configured through a builder
 * block.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.depositDocTypeModelController(modelInitializer: DepositDocTypeModelControllerBuilder.() -> Unit) {
    DepositDocTypeModelController_().apply(modelInitializer).addTo(this)
}
