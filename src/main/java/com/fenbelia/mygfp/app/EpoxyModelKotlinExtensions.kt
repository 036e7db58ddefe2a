/*
 * Builds a NetworkButtonModelController_, runs the caller's setup on it, then adds it to this
 * controller.
 */
package com.fenbelia.mygfp.app

import com.airbnb.epoxy.EpoxyController

fun EpoxyController.networkButtonModelController(
    modelInitializer: NetworkButtonModelControllerBuilder.() -> Unit
) {
    NetworkButtonModelController_()
        .apply(modelInitializer)
        .addTo(this)
}
