/*
 * Actions the beneficiary list screen sends to its view model: selecting and retrying.
 */
package com.fenbelia.mygfp.app.beneficiarylist

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary

interface BeneficiaryListViewModelInput : BaseViewModelInput {
    fun onBeneficiarySelected(beneficiary: Beneficiary)
    fun retry()
}
