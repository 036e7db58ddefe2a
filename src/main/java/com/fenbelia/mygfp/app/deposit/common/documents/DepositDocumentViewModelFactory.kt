/*
 * Builds DepositDocumentViewModel for ViewModelProvider with the router, the form use case and
 * totalSize, the limit in megabytes that checkDocuments applies to the summed file sizes.
 */
package com.fenbelia.mygfp.app.deposit.common.documents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.domain.form.FormUseCase

import ru.terrakok.cicerone.Router

class DepositDocumentViewModelFactory(
    private val router: Router,
    private val formUseCase: FormUseCase,
    private val totalSize: Int
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Supertypes such as ViewModel also match.
        if (modelClass.isAssignableFrom(DepositDocumentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DepositDocumentViewModel(router, formUseCase, totalSize) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
