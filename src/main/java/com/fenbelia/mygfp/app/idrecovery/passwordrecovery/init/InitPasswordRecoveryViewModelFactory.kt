/*
 * Creates InitPasswordRecoveryViewModel for ViewModelProvider, passing in the router and user use
 * case it holds.
 */
package com.fenbelia.mygfp.app.idrecovery.passwordrecovery.init

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class InitPasswordRecoveryViewModelFactory(
    private val router: Router, private val userUseCase: UserUseCase
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself. Any
        // unrelated class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(InitPasswordRecoveryViewModel::class.java)) {
            return InitPasswordRecoveryViewModel(router, userUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
