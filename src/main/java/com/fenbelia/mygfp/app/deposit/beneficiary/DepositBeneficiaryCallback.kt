/*
 * Carries a tapped beneficiary row from the list up to the activity.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import com.fenbelia.mygfp.data.model.form.DepositBeneficiary

interface DepositBeneficiaryCallback {

    fun onItemSelected(beneficiary: DepositBeneficiary)
}
