/*
 * Declares the single input event of the beneficiary screen: the user picking a beneficiary.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary

interface DepositBeneficiaryViewModelInput : BaseViewModelInput {
    fun onBeneficiarySelected(beneficiary: DepositBeneficiary)
}
