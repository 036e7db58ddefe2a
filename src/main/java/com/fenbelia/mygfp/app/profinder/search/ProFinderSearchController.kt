/*
 * Renders a list of search value objects as Epoxy rows, one model per item, and routes every row's
 * taps to the single shared callback.
 */
package com.fenbelia.mygfp.app.profinder.search

import com.airbnb.epoxy.TypedEpoxyController
import com.fenbelia.mygfp.app.profinder.search.vo.ProFinderSearchVO

class ProFinderSearchController(
    private val proFinderSearchCallback: ProFinderSearchCallback
) : TypedEpoxyController<List<ProFinderSearchVO>>() {

    override fun buildModels(data: List<ProFinderSearchVO>) {
        data.forEach {
            // Each item's index serves as its model id, so indexes must be unique within one list
            // for Epoxy to tell the rows apart.
            ProFinderSearchModelController_()
                .id(it.index)
                .vo(it)
                .callback(proFinderSearchCallback)
                .addTo(this)
        }
    }

}
