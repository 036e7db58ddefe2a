/*
 * Builds EditAddressViewModel instances for ViewModelProvider, passing each one the router, user
 * use case and default country; requests for any other class throw IllegalArgumentException.
 */
package com.fenbelia.mygfp.app.profile.address

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.domain.user.UserUseCase

import ru.terrakok.cicerone.Router

class EditAddressViewModelFactory(
    private val router: Router,
    private val userUseCase: UserUseCase,
    private val defaultCountry: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(EditAddressViewModel::class.java)) {
            // Unchecked cast, which holds because the requested class accepts an
            // EditAddressViewModel.
            return EditAddressViewModel(router, userUseCase, defaultCountry) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
