/*
 * Builds DepositBeneficiaryViewModel for ViewModelProvider, passing it the router, request code
 * and deposit parameters this factory was constructed with.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.data.model.form.DepositParam

import ru.terrakok.cicerone.Router

class DepositBeneficiaryViewModelFactory(
    private val router: Router,
    private val requestCode: Int,
    private val depositParam: DepositParam
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts any supertype of DepositBeneficiaryViewModel, so a request
        // for plain ViewModel gets this view model too.
        if (modelClass.isAssignableFrom(DepositBeneficiaryViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DepositBeneficiaryViewModel(router, requestCode, depositParam) as T
        }
        // Any other requested class fails immediately instead of returning an unusable instance.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
