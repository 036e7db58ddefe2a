/*
 * Turns a list of RequestVo into Epoxy rows, one per item, and gives every row the same click
 * callback.
 */
package com.fenbelia.mygfp.app.request

import com.airbnb.epoxy.TypedEpoxyController
import com.fenbelia.mygfp.app.request.vo.RequestVo

class RequestController(
    private val callback: RequestListCallback
) : TypedEpoxyController<List<RequestVo>>() {
    override fun buildModels(data: List<RequestVo>) {
        data.forEach {
            RequestModelController_()
                .id(it.screenName)
                .vo(it)
                .callback(callback)
                .addTo(this)
        }
    }
}
