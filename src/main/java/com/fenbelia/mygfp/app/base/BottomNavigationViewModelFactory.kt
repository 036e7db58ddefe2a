/*
 * Builds BottomNavigationViewModel around the given router; any other requested class throws
 * IllegalArgumentException, so the unchecked cast is reached only after the assignability check
 * passes.
 */
package com.fenbelia.mygfp.app.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.terrakok.cicerone.Router

class BottomNavigationViewModelFactory(private val router: Router) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(BottomNavigationViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return BottomNavigationViewModel(router) as T
    }
}
