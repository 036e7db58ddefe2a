/*
 * Builds CommonDepositViewModel for ViewModelProvider, giving it the router and the form and user
 * use cases held by this factory.
 */
package com.fenbelia.mygfp.app.deposit.common.deposit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase

import ru.terrakok.cicerone.Router

class CommonDepositViewModelFactory(
    private val router: Router,
    private val formUseCase: FormUseCase,
    private val userUseCase: UserUseCase
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Also matches supertypes such as ViewModel; any unrelated class falls through to the
        // exception.
        if (modelClass.isAssignableFrom(CommonDepositViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CommonDepositViewModel(router, formUseCase, userUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
