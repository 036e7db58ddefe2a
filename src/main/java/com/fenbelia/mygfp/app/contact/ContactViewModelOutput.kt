/*
 * Output side of the contact view model, exposing the send request's ViewState as LiveData.
 */
package com.fenbelia.mygfp.app.contact

import androidx.lifecycle.LiveData

import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModelOutput

interface ContactViewModelOutput : BaseViewModelOutput {

    val sendDataViewState: LiveData<ViewState>
}
