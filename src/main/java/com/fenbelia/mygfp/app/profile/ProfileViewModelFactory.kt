/*
 * Builds a ProfileViewModel from the injected router, use cases and mapper when ViewModelProvider
 * asks for one.
 */
package com.fenbelia.mygfp.app.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.app.Mapper
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel
import com.fenbelia.mygfp.data.model.user.User
import com.fenbelia.mygfp.domain.biometric.BiometricUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class ProfileViewModelFactory(private val router: Router,
                              private val useCase: UserUseCase,
                              private val biometricUseCase: BiometricUseCase,
                              private val mapper: Mapper<in User, InsuredViewModel>) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Accepts ProfileViewModel or any supertype of it, such as ViewModel; any other class
        // throws.
        if (!modelClass.isAssignableFrom(ProfileViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        // T is erased at runtime; the check above ensures ProfileViewModel is assignable to T.
        @Suppress("UNCHECKED_CAST")
        return ProfileViewModel(router, useCase, biometricUseCase, mapper) as T
    }

}
