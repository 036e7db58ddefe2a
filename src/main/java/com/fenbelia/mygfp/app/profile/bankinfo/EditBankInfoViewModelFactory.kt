/*
 * Builds EditBankInfoViewModel for the ViewModelProvider from the router and userUseCase held
 * here.
 */
package com.fenbelia.mygfp.app.profile.bankinfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class EditBankInfoViewModelFactory(private val router: Router,
                                   private val userUseCase: UserUseCase) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Requesting a supertype such as ViewModel also passes this check.
        if (modelClass.isAssignableFrom(EditBankInfoViewModel::class.java)) {
            return EditBankInfoViewModel(router, userUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
