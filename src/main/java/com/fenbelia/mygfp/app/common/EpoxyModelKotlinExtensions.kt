/*
 * Kotlin builders that create a generated Epoxy model, configure it through the given lambda and
 * add it to the receiving controller.
 */
package com.fenbelia.mygfp.app.common

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.forwardScreenModelController(
    modelInitializer: ForwardScreenModelControllerBuilder.() -> Unit
) {
    ForwardScreenModelController_().apply(modelInitializer)
        .addTo(this)
}

inline fun EpoxyController.titleModelController(
    modelInitializer: TitleModelControllerBuilder.() -> Unit
) {
    TitleModelController_().apply(modelInitializer)
        .addTo(this)
}
