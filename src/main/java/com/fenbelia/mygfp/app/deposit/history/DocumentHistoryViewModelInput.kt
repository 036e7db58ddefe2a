/*
 * Adds a retry action to the base view model input contract.
 */
package com.fenbelia.mygfp.app.deposit.history

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface DocumentHistoryViewModelInput: BaseViewModelInput {
    fun retry()
}
