/*
 * Lets the list controller report a tapped beneficiary to its host.
 */
package com.fenbelia.mygfp.app.beneficiarylist

import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary

interface BeneficiaryListCallback {

    fun onBeneficiaryClicked(beneficiary: Beneficiary)
}
