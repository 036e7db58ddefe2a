/*
 * Builds the Epoxy rows for the hospitalization type screen from fields the activity sets before
 * each requestModelBuild: one row per type, then optional error, placeholder and loading rows.
 */
package com.fenbelia.mygfp.app.hospitalizationkind

import android.view.View
import com.airbnb.epoxy.AutoModel
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ContentLoadingModelController
import com.fenbelia.mygfp.app.ErrorModelController
import com.fenbelia.mygfp.app.PlaceholderModelController
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType

class HospitalizationKindController(

        private val retry: View.OnClickListener,
        private val callback: HospitalizationTypeCallback

) : EpoxyController() {

    /**
     * Null until the first non-empty result, so no type rows are built.
     */
    var hospitalizationTypes: List<HospitalizationType>? = null
    var loading = false
    var error = false
    var showPlaceHolder = false
    var intError: Int? = null
    /**
     * Epoxy assigns this model before buildModels runs, so it is never used uninitialised there.
     */
    @AutoModel
    lateinit var loadingModel: ContentLoadingModelController

    override fun buildModels() {
        hospitalizationTypes?.forEach { type ->
            hospitalizationTypeModelController {
                // Two types with the same typeCode would produce the same model id.
                id(type.typeCode)
                type(type)
                callback(callback)
            }
        }

        if (error) {
            // A null intError falls back to the default hospitalization-types error string.
            ErrorModelController(intError ?: R.string.hospitalization_types_error)
                    .onClick(retry)
                    .id(40L)
                    .addTo(this)
        }

        PlaceholderModelController(R.string.beneficiary_placeholder)
                .id(41L)
                .addIf(showPlaceHolder, this)

        loadingModel.addIf(loading, this)
    }
}
