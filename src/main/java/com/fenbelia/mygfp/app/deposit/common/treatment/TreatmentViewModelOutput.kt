/*
 * Read side of the treatment view model. The view observes the validation results from checkDatas
 * as read-only LiveData.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment

import androidx.lifecycle.LiveData

import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModelOutput

interface TreatmentViewModelOutput : BaseViewModelOutput {
    fun getDatasValidateState(): LiveData<ViewState>
}
