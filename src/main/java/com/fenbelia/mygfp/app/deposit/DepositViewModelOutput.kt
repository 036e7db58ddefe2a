/*
 * Exposes two view states for the deposit screen: one for the form and one for sending it.
 */
package com.fenbelia.mygfp.app.deposit

import androidx.lifecycle.LiveData

import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModelOutput

interface DepositViewModelOutput : BaseViewModelOutput {

    val depositFormViewState: LiveData<ViewState>

    val sendViewState: LiveData<ViewState>
}
