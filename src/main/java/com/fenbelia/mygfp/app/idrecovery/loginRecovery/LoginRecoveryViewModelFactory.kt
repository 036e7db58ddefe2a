/*
 * Gives the ViewModelProvider LoginRecoveryViewModel instances built with the router and user use
 * case; any other requested class throws IllegalArgumentException.
 */
package com.fenbelia.mygfp.app.idrecovery.loginRecovery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class LoginRecoveryViewModelFactory(
        private val router: Router,
        private val userUseCase: UserUseCase
) : ViewModelProvider.Factory {


    /**
     * The cast is sound because the check below confirms T can hold a LoginRecoveryViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LoginRecoveryViewModel::class.java)) {
            return LoginRecoveryViewModel(router, userUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
