/*
 * Turns the screen state held in its public fields into Epoxy models: a cotisation title and row
 * for the main member's cotisation entry, a prestation title with one tappable row per distinct
 * prestation entry, then optional error, placeholder and loading rows. Callers set data, error,
 * intError, showPlaceHolder and loading before a model build, and buildModels only reads them.
 * Prestation rows send taps to the callback, and the error row sends clicks to retry.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.list

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ContentLoadingModelController
import com.fenbelia.mygfp.app.ErrorModelController
import com.fenbelia.mygfp.app.PlaceholderModelController
import com.fenbelia.mygfp.app.common.TitleModelController_
import com.fenbelia.mygfp.app.profile.BankModelController_
import com.fenbelia.mygfp.data.model.bank.BankInfoDTO
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK

class BankListController(
    private val callback: BankListCallback,
    private val retry: View.OnClickListener
) : EpoxyController() {

    /**
     * Null skips both bank sections, and an empty list also shows neither section because nothing
     * matches.
     */
    var data: List<BankInfoDTO>? = null
    var showPlaceHolder: Boolean = false
    var error: Boolean = false
    /**
     * String resource that replaces the default error text; null falls back to bank_account_error.
     */
    var intError: Int? = null
    var loading: Boolean = false

    /**
     * Created once with id -1 and reused on every build, so the same instance is added whenever
     * loading is true.
     */
    var loadingModel = ContentLoadingModelController().apply { id(-1) }

    override fun buildModels() {
        data?.let {
            // Only the first MAIN entry whose rib has cotisation equal to true is shown, so a null
            // flag counts as false.
            val cotisation = it.firstOrNull { bank -> bank.beneficiary.rank == MEMBER_RANK.MAIN && bank.rib.cotisation == true }
            if (cotisation != null) {
                TitleModelController_()
                    .id(0)
                    .titleRes(R.string.bank_list_cotisation)
                    .addTo(this)

                BankModelController_()
                    .id("cotisation $cotisation")
                    .bankInfo(cotisation)
                    .showArrow(false)
                    .addTo(this)
            }

            // distinct() relies on BankInfoDTO equality to drop repeated entries before the
            // prestation filter runs.
            val prestation = it.distinct().filter { bankInfo -> bankInfo.rib.prestation == true }
            if (prestation.isNotEmpty()) {
                TitleModelController_()
                    .id(1)
                    .titleRes(R.string.bank_list_prestation)
                    .addTo(this)

                prestation.forEach { bank ->
                    BankModelController_()
                        .id("prestation $bank")
                        .bankInfo(bank)
                        .listener(callback)
                        .showArrow(true)
                        .addTo(this)
                }
            }
        }

        if (error) {
            ErrorModelController(intError ?: R.string.bank_account_error)
                .onClick(retry)
                .id(40)
                .addTo(this)
        }

        PlaceholderModelController(R.string.bank_list_placeholder)
            .id(41)
            .addIf(showPlaceHolder, this)

        loadingModel.addIf(loading, this)
    }
}
