/*
 * Lets an Epoxy controller add a HospitalizationTypeModelController_ by configuring it in a
 * builder block, then adds it to that controller.
 */
package com.fenbelia.mygfp.app.hospitalizationkind

import com.airbnb.epoxy.EpoxyController

// region Builder extensions
inline fun EpoxyController.hospitalizationTypeModelController(modelInitializer: HospitalizationTypeModelControllerBuilder.() -> Unit) {
    HospitalizationTypeModelController_().apply { modelInitializer() }.addTo(this)
}
// endregion
