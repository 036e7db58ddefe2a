/*
 * Builds a BankListViewModel for ViewModelProvider with the router and use case it holds. Any
 * requested class that BankListViewModel cannot be assigned to throws IllegalArgumentException,
 * and that check is what makes the unchecked cast hold.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class BankListViewModelFactory(
    private val router: Router,
    private val useCase: UserUseCase
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (!modelClass.isAssignableFrom(BankListViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        } else {
            BankListViewModel(router, useCase) as T
        }
    }

}
