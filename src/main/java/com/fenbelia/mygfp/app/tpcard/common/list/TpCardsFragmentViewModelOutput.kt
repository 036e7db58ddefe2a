package com.fenbelia.mygfp.app.tpcard.common.list

import androidx.lifecycle.LiveData

import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModelOutput

interface TpCardsFragmentViewModelOutput: BaseViewModelOutput {
    /**
     * Receives success and error states. The loading state goes to the base view state.
     */
    val tpCardsViewState: LiveData<ViewState>
}
