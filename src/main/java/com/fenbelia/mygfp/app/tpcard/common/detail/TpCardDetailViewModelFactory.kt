/*
 * Creates a new card detail view model from the given Router and UserUseCase on each create call.
 * Requesting any class to which TpCardDetailViewModel cannot be assigned throws
 * IllegalArgumentException.
 */
package com.fenbelia.mygfp.app.tpcard.common.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.domain.user.UserUseCase

import ru.terrakok.cicerone.Router

class TpCardDetailViewModelFactory(private val router: Router,
                                   private val useCase: UserUseCase)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TpCardDetailViewModel::class.java)) {
            // noinspection unchecked
            return TpCardDetailViewModel(router, useCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
