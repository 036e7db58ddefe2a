/*
 * Builds BeneficiaryListViewModel for the ViewModelProvider, passing it the router, use case and
 * request code given to the factory.
 */
package com.fenbelia.mygfp.app.beneficiarylist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class BeneficiaryListViewModelFactory(private val router: Router, private val useCase: UserUseCase,
                                      private val requestCode: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        if (!modelClass.isAssignableFrom(BeneficiaryListViewModel::class.java))
            throw IllegalArgumentException("Unknown ViewModel class")
        // The cast is unchecked, but the check above makes it hold.
        return BeneficiaryListViewModel(router, useCase,requestCode) as T
    }

}
