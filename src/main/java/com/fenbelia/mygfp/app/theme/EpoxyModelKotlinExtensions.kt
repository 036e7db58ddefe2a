/*
 * Lets an Epoxy controller build, configure and add a contact theme row in one call.
 */
package com.fenbelia.mygfp.app.theme

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.contactThemeModelController(modelInitializer: ContactThemeModelControllerBuilder.() -> Unit) {
	ContactThemeModelController_().apply(modelInitializer).addTo(this)
}
