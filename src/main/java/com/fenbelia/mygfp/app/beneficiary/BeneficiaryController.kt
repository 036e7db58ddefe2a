/*
 * Turns screen state flags into an Epoxy model list: one row per beneficiary, then an optional
 * error row with retry, a placeholder row and a loading row. The fragment sets these fields and
 * then calls requestModelBuild.
 */
package com.fenbelia.mygfp.app.beneficiary

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ContentLoadingModelController
import com.fenbelia.mygfp.app.ErrorModelController
import com.fenbelia.mygfp.app.PlaceholderModelController
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList

class BeneficiaryController(private val retry: View.OnClickListener) : EpoxyController() {

    var beneficiaryList: BeneficiaryList? = null
    var error = false
    var intError: Int? = null
    /**
     * Built once with id -1, so every build adds the same loading model instance.
     */
    var loadingModel = ContentLoadingModelController().apply { id(-1) }
    var showPlaceHolder = false
    var loading = false

    override fun buildModels() {
        // Rows use familyPosition as their id, which Epoxy uses to diff them between builds.
        beneficiaryList?.beneficiaryList?.forEach { beneficiary ->
            BeneficiaryModelController_()
                .id(beneficiary.familyPosition)
                .beneficiary(beneficiary)
                .addTo(this)
        }

        if (error) {
            // A null intError falls back to the generic beneficiary error string.
            ErrorModelController(intError ?: R.string.beneficiary_error)
                .onClick(retry)
                .id(40)
                .addTo(this)
        }

        PlaceholderModelController(R.string.beneficiary_placeholder)
            .id(41)
            .addIf(showPlaceHolder, this)

        loadingModel.addIf(loading, this)
    }
}
