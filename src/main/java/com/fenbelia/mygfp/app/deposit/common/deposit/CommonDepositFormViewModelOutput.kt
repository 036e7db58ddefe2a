/*
 * Exposes the outcome of sending the deposit form as observable view state.
 */
package com.fenbelia.mygfp.app.deposit.common.deposit

import androidx.lifecycle.LiveData

import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModelOutput

interface CommonDepositFormViewModelOutput : BaseViewModelOutput {
    val sendDataViewState: LiveData<ViewState>
}
