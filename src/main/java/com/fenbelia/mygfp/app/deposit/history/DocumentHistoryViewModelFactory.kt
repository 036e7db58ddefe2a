/*
 * Builds the history screen's view model for ViewModelProvider, passing it the router and the user
 * and form use cases held by this factory; any other requested class is rejected with
 * IllegalArgumentException.
 */
package com.fenbelia.mygfp.app.deposit.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase

import ru.terrakok.cicerone.Router

class DocumentHistoryViewModelFactory(
    private val router: Router,
    private val userUseCase: UserUseCase,
    private val formUseCase: FormUseCase
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DocumentHistoryViewModel::class.java)) {
            return DocumentHistoryViewModel(router, userUseCase, formUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")

    }
}
