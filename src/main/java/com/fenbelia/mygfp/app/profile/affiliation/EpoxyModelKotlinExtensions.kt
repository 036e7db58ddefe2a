/*
 * Builds an AffiliationModelController_, applies the caller's settings to it, and adds it to this
 * controller.
 */
package com.fenbelia.mygfp.app.profile.affiliation

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.affiliationModelController(
        modelInitializer: AffiliationModelControllerBuilder.() -> Unit): Unit {
  AffiliationModelController_().apply {
    modelInitializer()
  }.addTo(this)
}
