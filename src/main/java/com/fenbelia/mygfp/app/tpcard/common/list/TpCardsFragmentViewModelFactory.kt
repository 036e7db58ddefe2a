/*
 * Builds TpCardsFragmentViewModel for ViewModelProvider, passing the router and use case this
 * factory was given; any other requested class throws IllegalArgumentException.
 */
package com.fenbelia.mygfp.app.tpcard.common.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.domain.user.UserUseCase

import ru.terrakok.cicerone.Router

class TpCardsFragmentViewModelFactory(private val router: Router, private val useCase: UserUseCase) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel.
        if (modelClass.isAssignableFrom(TpCardsFragmentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TpCardsFragmentViewModel(router, useCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
