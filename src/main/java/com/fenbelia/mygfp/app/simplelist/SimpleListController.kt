/*
 * Turns a list of SimpleListVo into one Epoxy model per entry, each forwarding clicks to the given
 * callback.
 */
package com.fenbelia.mygfp.app.simplelist

import com.airbnb.epoxy.TypedEpoxyController

class SimpleListController(private val callback: SimpleListCallback) : TypedEpoxyController<List<SimpleListVo>>() {

    override fun buildModels(data: List<SimpleListVo>) {
        for (vo in data) {
            simpleListModelController {
                // The label value is the model id, so two entries with the same label share an id.
                id(vo.label)
                simpleVo(vo)
                callback(callback)
            }
        }
    }
}
