package com.fenbelia.mygfp.app.profinder

import com.airbnb.epoxy.EpoxyController

/**
 * Creates a new model by calling the default constructor and calling [modelInitializer] on it
 */
fun EpoxyController.proFinderModelController(
  modelInitializer: ProFinderModelControllerBuilder.() -> Unit
) {
  // The initializer runs before addTo, so the model is fully set when added.
  ProFinderModelController_().apply(modelInitializer).addTo(this)
}
