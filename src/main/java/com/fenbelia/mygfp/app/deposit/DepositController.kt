/*
 * Epoxy controller for the deposit list. The host sets the public fields, and each build turns
 * them into one row per form, then an optional error row, a send button when forms exist, and a
 * loading row while loading is true.
 */
package com.fenbelia.mygfp.app.deposit

import android.view.View

import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ContentLoadingModelController
import com.fenbelia.mygfp.app.ErrorModelController
import com.fenbelia.mygfp.app.deposit.vo.DepositFormWrapper

class DepositController(
        private val retry: View.OnClickListener,
        private val depositCallback: DepositCallback,
        private val callbackSend: (() -> Unit)? = null
) : EpoxyController() {
    var error: Boolean = false
    var intError: Int? = null
    var loading: Boolean = false
    var loadingModel = ContentLoadingModelController().apply { id(-1) }
    var loadingSend = false
    var depositForms: MutableList<DepositFormWrapper> = mutableListOf()


    override fun buildModels() {
        depositForms.forEach {
            // Row ids come from the form's hashCode, so diffing can track rows across rebuilds.
            DepositModelController_()
                    .id(it.depositForm.hashCode())
                    .depositForm(it)
                    .callback(depositCallback)
                    .addTo(this)
        }
    if (error)
        // Shows intError when it is set, otherwise the default loading error text, and a tap goes
        // to retry.
        ErrorModelController(intError ?: R.string.deposit_form_error_loading_param)
                .onClick(retry).id(2, 1).addTo(this)

        if (depositForms.isNotEmpty()) {
            DepositButtonModelController(loadingSend, callbackSend).id(2, 2).addTo(this)
        }

        loadingModel.addIf(loading, this)
    }
}
