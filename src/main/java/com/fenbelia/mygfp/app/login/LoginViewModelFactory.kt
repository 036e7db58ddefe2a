/*
 * Builds LoginViewModel for ViewModelProvider from the router and use cases it holds. create
 * rejects any class that LoginViewModel cannot be assigned to, so the unchecked cast to T runs
 * only for LoginViewModel or a supertype.
 */
package com.fenbelia.mygfp.app.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.biometric.BiometricUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class LoginViewModelFactory(
    private val router: Router,
    private val userUseCase: UserUseCase,
    private val biometricUseCase: BiometricUseCase
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return LoginViewModel(router, userUseCase, biometricUseCase) as T
    }
}
