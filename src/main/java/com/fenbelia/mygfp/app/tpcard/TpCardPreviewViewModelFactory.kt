/*
 * Creates TpCardPreviewViewModel instances for ViewModelProvider, handing each one the router and
 * user use case this factory was built with.
 */
package com.fenbelia.mygfp.app.tpcard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class TpCardPreviewViewModelFactory (
    private val router: Router,
    private val useCase: UserUseCase
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        // isAssignableFrom also matches a request for any supertype of the view model, and every
        // other class throws.
        modelClass.isAssignableFrom(TpCardPreviewViewModel::class.java) -> TpCardPreviewViewModel(router, useCase) as T
        else -> throw IllegalArgumentException("Unknown ViewModel class")
    }
}
