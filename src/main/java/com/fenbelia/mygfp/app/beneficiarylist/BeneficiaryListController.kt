/*
 * Builds the Epoxy rows for the beneficiary list from the public fields, which callers set before
 * asking the controller to rebuild. Beneficiary rows come first, filtered by rank when one is
 * given, then optional error, placeholder and loading rows in that order.
 */
package com.fenbelia.mygfp.app.beneficiarylist

import android.view.View
import androidx.annotation.StringRes
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ContentLoadingModelController
import com.fenbelia.mygfp.app.ErrorModelController
import com.fenbelia.mygfp.app.PlaceholderModelController
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK

class BeneficiaryListController(
    private val retry: View.OnClickListener,
    private val callback: BeneficiaryListCallback,
    private val rank: MEMBER_RANK?
) : EpoxyController() {

    var beneficiaryList: BeneficiaryList? = null
    var isError: Boolean = false
    @StringRes var intError: Int? = null
    var isLoading: Boolean = false
    var showPlaceHolder: Boolean = false
    /**
     * Kept as one instance with id -1, so repeated rebuilds add the same loading model rather than
     * creating a new one each time.
     */
    var loadingModel = ContentLoadingModelController().apply { id(-1) }

    override fun buildModels() {
        beneficiaryList?.beneficiaryList?.forEach {
            // With a null rank every beneficiary gets a row; with a rank set, only beneficiaries
            // whose rank equals it get a row and the rest are skipped.
            rank?.let { rank ->
                if (rank == it.rank) {
                    beneficiaryListModelController {
                        id(it.familyPosition)
                        beneficiary(it)
                        callback(callback)
                    }
                }
            } ?: beneficiaryListModelController {
                id(it.familyPosition)
                beneficiary(it)
                callback(callback)
            }
        }
        if (isError)
            // When intError is null the default beneficiary error text is shown; the row's retry
            // click goes to the listener passed in.
            ErrorModelController(intError ?: R.string.beneficiary_error).onClick(retry).id(40).addTo(this)
        // The fixed ids 40, 41 and -1 keep the error, placeholder and loading rows apart from one
        // another across rebuilds.
        PlaceholderModelController(R.string.beneficiary_placeholder).id(41).addIf(showPlaceHolder, this)
        loadingModel.addIf(isLoading, this)
    }
}
