/*
 * Builds a DepositDocumentTypeViewModel from the router, request code and deposit parameters it is
 * given, so the view model can be created with constructor arguments.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.data.model.form.DepositParam

import ru.terrakok.cicerone.Router

class DepositDocumentTypeViewModelFactory(
    private val router: Router,
    private val requestCode: Int,
    private val depositParam: DepositParam
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class is rejected with IllegalArgumentException.
        if (modelClass.isAssignableFrom(DepositDocumentTypeViewModel::class.java)) {
            return DepositDocumentTypeViewModel(router, requestCode, depositParam) as T
        } else
            throw IllegalArgumentException("Unknown ViewModel class")
    }
}
