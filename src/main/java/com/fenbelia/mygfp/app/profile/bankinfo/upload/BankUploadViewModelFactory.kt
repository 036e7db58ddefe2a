/*
 * Creates BankUploadViewModel with its router, form use case and beneficiary, because a
 * ViewModelProvider needs a factory to pass constructor arguments.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.upload

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.domain.form.FormUseCase
import ru.terrakok.cicerone.Router

class BankUploadViewModelFactory(
    private val router: Router,
    private val formUseCase: FormUseCase,
    private val beneficiary: Beneficiary
) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Rejects any class that BankUploadViewModel is not assignable to; the unchecked cast
        // below depends on this check.
        if (!modelClass.isAssignableFrom(BankUploadViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        @Suppress("UNCHECKED_CAST")
        return BankUploadViewModel(router, formUseCase, beneficiary) as T
    }
}
