/*
 * Builder-style helper: configures a generated ProFinderSearchModelController_ in the lambda, then
 * adds it to this controller.
 */
package com.fenbelia.mygfp.app.profinder.search

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.proFinderSearchModelController(crossinline modelInitializer: ProFinderSearchModelControllerBuilder.() -> Unit) {
  ProFinderSearchModelController_().apply { modelInitializer() }.addTo(this)
}
