/*
 * Builds RegistrationIdViewModel for a ViewModelProvider and forwards the values it was given.
 */
package com.fenbelia.mygfp.app.registration.validation.id

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class RegistrationIdViewModelFactory(
    private val router: Router,
    private val requestCode: Int,
    private val token: String,
    private val ids: List<String>,
    private val userUseCase: UserUseCase
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Only RegistrationIdViewModel or one of its supertypes passes this check. The cast is
        // unchecked, and any other class throws IllegalArgumentException. The view model's
        // constructor takes its arguments in a different order from this factory.
        return if (modelClass.isAssignableFrom(RegistrationIdViewModel::class.java))
            RegistrationIdViewModel(router, userUseCase, token, requestCode, ids) as T
        else throw IllegalArgumentException("Unknown ViewModel class")
    }
}
