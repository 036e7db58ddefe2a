/*
 * Lets an Epoxy controller build, configure and add one login row model inline.
 */
package com.fenbelia.mygfp.app.registration.validation.id

import com.airbnb.epoxy.EpoxyController

fun EpoxyController.loginModelController(modelInitializer: LoginModelControllerBuilder.() -> Unit) =
    LoginModelController_().apply { modelInitializer() }.addTo(this)
