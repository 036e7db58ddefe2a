/*
 * Builds a professional row model from a configuration block and adds it to the calling Epoxy
 * controller.
 */
package com.fenbelia.mygfp.app.profinder.list

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.proFinderListModelController(modelInitializer: ProFinderListModelControllerBuilder.() -> Unit) =
    ProFinderListModelController_().apply(modelInitializer).addTo(this)
