/*
 * Turns the beneficiary list into one clickable row model per entry, all sharing the same
 * callback.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import com.airbnb.epoxy.TypedEpoxyController
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary

class DepositBeneficiaryController(private val callback: DepositBeneficiaryCallback) : TypedEpoxyController<List<DepositBeneficiary>>() {

    override fun buildModels(data: List<DepositBeneficiary>) {
        data.forEach {
            // familyPosition serves as the model id, so it must differ between the entries of one
            // list.
            DepositBeneficiaryModelController_()
                    .id(it.familyPosition)
                    .beneficiary(it)
                    .callback(callback)
                    .addTo(this)
        }
    }
}
