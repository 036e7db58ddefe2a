/*
 * Builds a DepositDocTypeViewModel from the router, request code and deposit parameters it holds.
 * A request for any class that DepositDocTypeViewModel cannot be assigned to throws
 * IllegalArgumentException.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.data.model.form.DepositParam
import ru.terrakok.cicerone.Router

class DepositDocTypeViewModelFactory(private val router: Router, private val requestCode: Int, private val depositParam: DepositParam) : ViewModelProvider.Factory  {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DepositDocTypeViewModel::class.java)) {
            return DepositDocTypeViewModel(router,requestCode,depositParam) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
