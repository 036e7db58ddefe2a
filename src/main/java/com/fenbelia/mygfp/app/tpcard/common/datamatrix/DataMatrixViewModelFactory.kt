/*
 * Builds DataMatrixViewModel for ViewModelProvider, passing on the router, use case and string to
 * encode; a requested class that is neither DataMatrixViewModel nor a supertype is rejected.
 */
package com.fenbelia.mygfp.app.tpcard.common.datamatrix

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.domain.user.UserUseCase

import ru.terrakok.cicerone.Router

class DataMatrixViewModelFactory(
    private val router: Router,
    private val useCase: UserUseCase,
    private val dataMatrix: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DataMatrixViewModel::class.java))
            return DataMatrixViewModel(router, useCase, dataMatrix) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
