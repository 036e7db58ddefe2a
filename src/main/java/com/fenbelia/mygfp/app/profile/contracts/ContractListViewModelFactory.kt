/*
 * Supplies ContractListViewModel to a ViewModelProvider, built with the router and user use case;
 * any class that ContractListViewModel is not assignable to throws IllegalArgumentException.
 */
package com.fenbelia.mygfp.app.profile.contracts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class ContractListViewModelFactory(
    private val router: Router,
    private val useCase: UserUseCase
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ContractListViewModel::class.java)) {
            return ContractListViewModel(router, useCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
