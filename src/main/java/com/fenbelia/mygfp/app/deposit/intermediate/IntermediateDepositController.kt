/*
 * Epoxy controller that renders one forward-screen row for each item in data, wiring every row to
 * the shared callback.
 */
package com.fenbelia.mygfp.app.deposit.intermediate

import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.app.common.ForwardScreenCallback
import com.fenbelia.mygfp.app.common.ForwardScreenModelController_
import com.fenbelia.mygfp.app.common.ItemForwardScreen

class IntermediateDepositController(private val callback: ForwardScreenCallback) : EpoxyController() {
    var data: List<ItemForwardScreen>? = null

    override fun buildModels() {
        // A null list builds no rows. Ids come from list positions, so duplicate screens still get
        // distinct ids.
        data?.forEachIndexed { index, itemForwardScreen ->
            ForwardScreenModelController_()
                .id(index)
                .screen(itemForwardScreen)
                .callback(callback)
                .addTo(this)
        }
    }
}
