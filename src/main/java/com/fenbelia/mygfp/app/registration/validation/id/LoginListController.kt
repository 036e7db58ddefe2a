/*
 * Renders each login string as a clickable row, and every row reports to one shared callback.
 */
package com.fenbelia.mygfp.app.registration.validation.id

import com.airbnb.epoxy.TypedEpoxyController

class LoginListController(private val callback: LoginCallback) : TypedEpoxyController<List<String>>() {

    override fun buildModels(data: List<String>) {
        data.forEachIndexed { index, login ->
            loginModelController {
                // Ids are list positions, not the login text.
                id(index)
                login(login)
                callback(callback)
            }
        }
    }
}
