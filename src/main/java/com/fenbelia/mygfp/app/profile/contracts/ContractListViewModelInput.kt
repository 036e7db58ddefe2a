/*
 * Adds retry() to the base inputs so the view can re-request contracts.
 */
package com.fenbelia.mygfp.app.profile.contracts

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface ContractListViewModelInput : BaseViewModelInput {
    fun retry()
}
