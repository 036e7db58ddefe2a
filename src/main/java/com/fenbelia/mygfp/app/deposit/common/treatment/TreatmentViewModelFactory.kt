/*
 * Supplies ViewModelProvider with TreatmentViewModel instances built from the router, deposit
 * parameters and document type that the factory holds. Requests for any unrelated class throw.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.TypeDoc

import ru.terrakok.cicerone.Router

class TreatmentViewModelFactory(private val router: Router, private val depositParam: DepositParam, private val doctype: TypeDoc) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes such as ViewModel itself, which then receive a
        // TreatmentViewModel, so the unchecked cast holds.
        return if (modelClass.isAssignableFrom(TreatmentViewModel::class.java)) {
            TreatmentViewModel(router, depositParam, doctype) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
