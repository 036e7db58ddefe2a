/*
 * Lets an EpoxyController configure a BeneficiaryModelController_ through a builder block and add
 * it to itself.
 */
package com.fenbelia.mygfp.app.beneficiary

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.beneficiaryModelController(
    modelInitializer: BeneficiaryModelControllerBuilder.() -> Unit
) = BeneficiaryModelController_().apply(modelInitializer).addTo(this)
