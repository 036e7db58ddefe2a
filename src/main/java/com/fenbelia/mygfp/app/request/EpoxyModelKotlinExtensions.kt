/*
 * Lets an Epoxy controller create, configure and add a RequestModelController_ row in one builder
 * call.
 */
package com.fenbelia.mygfp.app.request

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.requestModelController(modelInitializer: RequestModelControllerBuilder.() -> Unit) {
    RequestModelController_().apply(modelInitializer).addTo(this)
}
