/*
 * Builds the contact-editing view model for a ViewModelProvider, passing it the router, biometric
 * and user use cases and pattern matcher that this factory holds; any other requested class is
 * refused.
 */
package com.fenbelia.mygfp.app.profile.contact

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.app.PatternMatcher
import com.fenbelia.mygfp.domain.biometric.BiometricUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class EditContactViewModelFactory(
    private val router: Router,
    private val biometricUseCase: BiometricUseCase,
    private val userUseCase: UserUseCase,
    private val patternMatcher: PatternMatcher
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // True when modelClass is EditContactViewModel or one of its supertypes, which is what
        // makes the unchecked cast to T hold; any other class falls through to the exception.
        if (modelClass.isAssignableFrom(EditContactViewModel::class.java)) {
            return EditContactViewModel(router,
                biometricUseCase,
                userUseCase,
                patternMatcher) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
