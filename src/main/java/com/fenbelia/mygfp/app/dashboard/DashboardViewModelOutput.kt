/*
 * Exposes the dashboard's message state as observable LiveData, extending the shared output
 * contract.
 */
package com.fenbelia.mygfp.app.dashboard

import androidx.lifecycle.LiveData

import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModelOutput

interface DashboardViewModelOutput : BaseViewModelOutput {

    val messageViewState: LiveData<ViewState>


}
