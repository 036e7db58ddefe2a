package com.fenbelia.mygfp.app.refund.detail

import com.airbnb.epoxy.EpoxyController

/**
 * Builds a RefundSubDetailModelController_ with the given initializer and adds it to this controller.
 */
fun EpoxyController.refundSubDetailModelController(modelInitializer: RefundSubDetailModelControllerBuilder.() -> Unit) {
  // Each call adds one more model to this controller, so it belongs inside buildModels and the
  // initializer must set the model's id.
  RefundSubDetailModelController_().apply(modelInitializer).addTo(this)
}
