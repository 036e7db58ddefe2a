/*
 * Builds RegistrationValidationViewModel with the router, user use case and token for a
 * ViewModelProvider, and rejects any unrelated requested class.
 */
package com.fenbelia.mygfp.app.registration.validation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class RegistrationValidationViewModelFactory(
        private val router: Router,
        private val userUseCase: UserUseCase,
        private val token:String)
    : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts RegistrationValidationViewModel or any supertype of it, such as ViewModel; an
        // unrelated class throws.
        if (!modelClass.isAssignableFrom(RegistrationValidationViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The unchecked cast is why the warning is suppressed above.
        return RegistrationValidationViewModel(router, userUseCase, token) as T
    }
}
