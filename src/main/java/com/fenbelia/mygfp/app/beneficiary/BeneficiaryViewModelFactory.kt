/*
 * Creates BeneficiaryViewModel instances for ViewModelProvider, passing in the router and use case
 * it holds; any class that BeneficiaryViewModel cannot be assigned to fails with
 * IllegalArgumentException.
 */
package com.fenbelia.mygfp.app.beneficiary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class BeneficiaryViewModelFactory(private val router:Router,private val useCase:UserUseCase): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BeneficiaryViewModel::class.java)) {
            return BeneficiaryViewModel(router, useCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
