package com.fenbelia.mygfp.app.simplelist

import com.airbnb.epoxy.EpoxyController

/** Builds a SimpleListModelController_ with [modelInitializer] and adds it to this controller. */
fun EpoxyController.simpleListModelController(modelInitializer: SimpleListModelControllerBuilder.() -> Unit) {
    val model = SimpleListModelController_()
    // The builder runs before addTo, so the attributes are set before the model joins the
    // controller.
    modelInitializer(model)
    model.addTo(this)
}
