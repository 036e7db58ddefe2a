/*
 * Builds a refund row model with the given block and adds it to this controller.
 */
package com.fenbelia.mygfp.app.refund.list

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.refundModelController(modelInitializer: RefundModelControllerBuilder.() -> Unit) =
    RefundModelController_().apply(modelInitializer).addTo(this)
