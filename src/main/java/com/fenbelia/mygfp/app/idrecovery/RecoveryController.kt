/*
 * Turns a list of recovery types into Epoxy rows, one per entry, each sharing the same selection
 * callback.
 */
package com.fenbelia.mygfp.app.idrecovery

import com.airbnb.epoxy.EpoxyController

class RecoveryController(private val callback: IntermediateRecoveryCallback) : EpoxyController() {


    var data: List<RecoveryType>? = null

    override fun buildModels() {
        // Row ids are list positions, so a null list builds no rows.
        data?.forEachIndexed { index, recovery ->
            RecoveryModelController_()
                    .id(index)
                    .callback(callback)
                    .type(recovery)
                    .addTo(this)
        }
    }

}
