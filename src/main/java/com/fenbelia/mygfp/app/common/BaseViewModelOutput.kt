/*
 * Exposes read-only view state that screens observe from a view model.
 */
package com.fenbelia.mygfp.app.common

import androidx.lifecycle.LiveData
import com.fenbelia.mygfp.app.ViewState

interface BaseViewModelOutput {
    val viewState: LiveData<ViewState>
}
