/*
 * Declares the two states a document screen observes: processing of the newly added file, and the
 * validation result of the attached list.
 */
package com.fenbelia.mygfp.app.deposit.common.documents

import androidx.lifecycle.LiveData

import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModelOutput

interface DepositFileViewModelOutput : BaseViewModelOutput {
    fun getNewImageViewState(): LiveData<ViewState>
    fun checkDatas(): LiveData<ViewState>
}
