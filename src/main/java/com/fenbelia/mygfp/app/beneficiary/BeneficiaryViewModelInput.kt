/*
 * Defines the actions the beneficiary view model takes: a forced retry and a one-time load.
 */
package com.fenbelia.mygfp.app.beneficiary

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface BeneficiaryViewModelInput : BaseViewModelInput {

    fun retry()
    fun load()

}
