/*
 * Builds PasswordRecoveryViewModel for a ViewModelProvider, passing on the router, use case and
 * reset token it was given.
 */
package com.fenbelia.mygfp.app.idrecovery.passwordrecovery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class PasswordRecoveryViewModelFactory (
    private val router: Router,
    private val userUseCase: UserUseCase,
    private val token: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Any class not assignable from PasswordRecoveryViewModel is rejected, so the unchecked
        // cast below only ever returns this view model.
        if (!modelClass.isAssignableFrom(PasswordRecoveryViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        @Suppress("UNCHECKED_CAST")
        return PasswordRecoveryViewModel(router, userUseCase,token) as T
    }
}
