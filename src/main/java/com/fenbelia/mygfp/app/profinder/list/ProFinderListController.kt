/*
 * Turns the state held in its public fields into Epoxy models: one row per professional, then the
 * placeholder, the error row and the loading indicator, in that order. Callers set the fields and
 * then call requestModelBuild; changing a field alone does not refresh the list.
 */
package com.fenbelia.mygfp.app.profinder.list

import com.airbnb.epoxy.AutoModel
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ContentLoadingModelController
import com.fenbelia.mygfp.app.ErrorModelController
import com.fenbelia.mygfp.app.PlaceholderModelController
import com.fenbelia.mygfp.data.model.profinder.Professional
import nz.co.trademe.mapme.LatLng

class ProFinderListController(private val proFinderListCallback: ProFinderListCallback) : EpoxyController() {
    var professionalList: List<Professional>? = null
    var loading = false
    var error = false

    var showPlaceHolder = false

    @AutoModel
    lateinit var loadingModel: ContentLoadingModelController

    override fun buildModels() {
        // A null list adds no rows, and an empty list adds none either.
        professionalList?.let { professionList ->
            professionList.forEachIndexed { index, professional ->
                proFinderListModelController {
                    // The id comes from the coordinates and the row position, so professionals at
                    // the same location still get distinct ids.
                    id(LatLng(professional.latitude, professional.longitude).hashCode(), index)
                    professional(professional)
                    callback(proFinderListCallback)
                }
            }
        }

        // Fixed ids keep the placeholder and error rows stable across rebuilds, and adding them
        // after the rows places them below any list.
        PlaceholderModelController(R.string.pro_finder_list_placeholder)
            .id(3, 1)
            .addIf(showPlaceHolder, this)

        if (error) {
            ErrorModelController(R.string.pro_finder_list_error)
                .id(2, 1)
                .addTo(this)
        }

        // Epoxy assigns the AutoModel field before buildModels runs, so it is reused here rather
        // than created.
        loadingModel.addIf(loading, this)
    }
}
