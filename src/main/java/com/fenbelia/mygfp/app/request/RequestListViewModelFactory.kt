/*
 * Builds RequestListViewModel for a ViewModelProvider, using the router it was given.
 */
package com.fenbelia.mygfp.app.request

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.terrakok.cicerone.Router

class RequestListViewModelFactory(
    private val router: Router
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Any class not assignable from RequestListViewModel throws IllegalArgumentException. The
        // cast is unchecked.
        return if (modelClass.isAssignableFrom(RequestListViewModel::class.java))
            RequestListViewModel(router) as T
        else throw IllegalArgumentException("Unknown ViewModel class")
    }
}
