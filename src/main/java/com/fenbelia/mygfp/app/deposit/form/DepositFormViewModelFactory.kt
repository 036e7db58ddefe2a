/*
 * Builds DepositFormViewModel for ViewModelProvider, passing the stored router, request code, id,
 * deposit type, params and optional prior form straight to its constructor. create returns the
 * view model, unchecked-cast to T, when the requested class is assignable from
 * DepositFormViewModel. It throws IllegalArgumentException for any other class.
 */
package com.fenbelia.mygfp.app.deposit.form

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.DepositForm
import com.fenbelia.mygfp.data.model.form.DepositParam

import ru.terrakok.cicerone.Router

class DepositFormViewModelFactory(
    private val router: Router,
    private val requestCode: Int,
    private val id: Int,
    private val depositType: ProcessedFile,
    private val depositParam: DepositParam,
    private val depositForm: DepositForm?,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DepositFormViewModel::class.java)) {
            return DepositFormViewModel(router, requestCode, id, depositType, depositParam, depositForm) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
