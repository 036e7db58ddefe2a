/*
 * Supplies Android's ViewModelProvider with EditPasswordViewModel instances built from the router
 * and use cases it holds, and rejects any other requested class.
 */
package com.fenbelia.mygfp.app.profile.password

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.domain.biometric.BiometricUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase

import ru.terrakok.cicerone.Router

class EditPasswordViewModelFactory(
        private val router: Router,
        private val biometricUseCase: BiometricUseCase,
        private val userUseCase: UserUseCase
) : ViewModelProvider.Factory{
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom admits EditPasswordViewModel or any supertype of it, which keeps the
        // unchecked cast below valid.
        if (!modelClass.isAssignableFrom(EditPasswordViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        @Suppress("UNCHECKED_CAST")
        return EditPasswordViewModel(router, biometricUseCase, userUseCase) as T
    }
}
