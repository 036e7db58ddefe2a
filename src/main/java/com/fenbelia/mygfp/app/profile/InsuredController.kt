/*
 * Builds the profile screen's Epoxy list from mutable fields that callers set before requesting a
 * model build. With an insured model present, it adds the insured card, bank, affiliation and
 * contract rows and, if enabled, the fingerprint setting. Independently, it may add an error row
 * with retry and a loading indicator.
 */
package com.fenbelia.mygfp.app.profile

import android.view.View
import android.widget.CompoundButton
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ContentLoadingModelController
import com.fenbelia.mygfp.app.ErrorModelController
import com.fenbelia.mygfp.app.common.ForwardScreenCallback
import com.fenbelia.mygfp.app.common.ForwardScreenModelController_
import com.fenbelia.mygfp.app.common.ItemForwardScreen
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel

class InsuredController(
    private val retryInsured: View.OnClickListener,
    private val forwardScreen: ForwardScreenCallback,
    private val onFingerPrintCheckedChange: CompoundButton.OnCheckedChangeListener
) : EpoxyController() {

    var isActiveFingerPrint = false
    var intErrorInsured: Int? = null
    var insuredViewModel: InsuredViewModel? = null
    var errorInsured = false
    var isLoading = false
    val settingFingerPrintModelController = SettingFingerPrintModelController()

    override fun buildModels() {
        insuredViewModel?.let { model ->
            InsuredModelController_().id(0L).user(model).addTo(this)
            ForwardScreenModelController_().id(2L).callback(forwardScreen)
                .screen(ItemForwardScreen.Bank).addTo(this)
            ForwardScreenModelController_().id(3L).callback(forwardScreen)
                .screen(ItemForwardScreen.Affiliation).addTo(this)
            ForwardScreenModelController_().id(4L).callback(forwardScreen)
                .screen(ItemForwardScreen.Contract).addTo(this)
        }

        if (errorInsured)
            // Uses the caller's error string resource when one is set, else the default insured
            // error. A click on the row runs retryInsured.
            ErrorModelController(intErrorInsured ?: R.string.insured_error)
                .onClick(retryInsured)
                .id(10L)
                .addTo(this)

        // The id 1 only identifies the row. Epoxy shows models in insertion order, so this row
        // appears after the forward rows and any error row.
        if (insuredViewModel != null && isActiveFingerPrint) {
            settingFingerPrintModelController.onCheckChanged(onFingerPrintCheckedChange)
                .id(1L)
                .addTo(this)
        }

        ContentLoadingModelController().id(5L)
            .addIf(isLoading, this)
    }
}
