/*
 * Builds DepositViewModel from the router and two use cases when a ViewModelProvider asks for it,
 * and throws IllegalArgumentException for any class it cannot serve.
 */
package com.fenbelia.mygfp.app.deposit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase

import ru.terrakok.cicerone.Router

class DepositViewModelFactory(
    private val router: Router,
    private val formUseCase: FormUseCase,
    private val userUseCase: UserUseCase) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, such as ViewModel itself.
        if (modelClass.isAssignableFrom(DepositViewModel::class.java)) {
            return DepositViewModel(router, formUseCase, userUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
