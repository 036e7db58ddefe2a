package com.fenbelia.mygfp.app.tpcard.common.list

import androidx.lifecycle.LiveData

import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModelOutput

interface TpCardsFragmentViewModelOutput: BaseViewModelOutput {
    /**
     * Receives the loading, success and error states.
     */
    val tpCardsViewState: LiveData<ViewState>
}
