/*
 * Adds an Epoxy DSL call that configures a DepositBeneficiaryModelController_ through its builder
 * lambda and adds it to the controller.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.depositBeneficiaryModelController(modelInitializer: DepositBeneficiaryModelControllerBuilder.() -> Unit) {
    DepositBeneficiaryModelController_().apply { modelInitializer() }.addTo(this)
}
