/*
 * Turns a company-to-contracts map into Epoxy rows. Each company with at least one contract gets a
 * title row followed by one row per contract, and optional error, placeholder and loading rows
 * come after. buildModels reads the public fields on every Epoxy build, so callers set those
 * fields before a rebuild.
 */
package com.fenbelia.mygfp.app.profile.contracts

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ContentLoadingModelController
import com.fenbelia.mygfp.app.ErrorModelController
import com.fenbelia.mygfp.app.PlaceholderModelController
import com.fenbelia.mygfp.app.common.TitleModelController_
import com.fenbelia.mygfp.data.model.contracts.Contract

class ContractListController(val retry: View.OnClickListener) : EpoxyController() {

    /**
     * Created once with a fixed id of -1, so the same loading row is reused across builds.
     */
    var loadingModel = ContentLoadingModelController().apply { id(-1) }
    var mapContracts: Map<String, List<Contract>>? = null
    var loading = false
    var error = false
    var intError: Int? = null
    var showPlaceHolder = false

    override fun buildModels() {
        val mapList = mapContracts
        when {
            // Null means no data has arrived yet, so no contract or placeholder rows are added and
            // only the error and loading flags take effect.
            mapList == null -> {
            }
            mapList.isEmpty() -> {
                showPlaceHolder = true
            }
            // A map whose keys all hold empty lists counts as empty and shows the placeholder, for
            // example a single company whose contracts were all filtered out upstream.
            mapList.values.none { it.isNotEmpty() } -> {
                showPlaceHolder = true
            }
            else -> {
                for ((key, value) in mapList) {
                    if (value.isNotEmpty()) {
                        TitleModelController_()
                            .id(key)
                            .title(key)
                            .titleRes(R.string.contract_options)
                            .addTo(this)
                        for ((index, contract) in value.withIndex()) {
                            // Each id joins the contract's position within its company to the
                            // contract's string form, which keeps ids distinct inside one
                            // company's list.
                            ContractModelController_()
                                .id("contract $index: $contract")
                                .contract(contract)
                                .addTo(this)
                        }
                    }
                }
            }
        }
        // Uses the generic list error text when no specific message resource has been set.
        ErrorModelController(intError ?: R.string.contract_list_error)
            .onClick(retry)
            .id(40)
            .addIf(error, this)
        PlaceholderModelController(R.string.contract_list_placeholder)
            .id(41)
            .addIf(showPlaceHolder, this)
        loadingModel.addIf(loading, this)
    }
}
