/*
 * Builds TypeViewModel with the router and request code for ViewModelProviders.
 */
package com.fenbelia.mygfp.app.type

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import ru.terrakok.cicerone.Router

class TypeViewModelFactory(
    private val router: Router,
    private val requestCode: Int
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TypeViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TypeViewModel(router, requestCode) as T
        }
        // Only requests for TypeViewModel or one of its supertypes are served; any other class
        // throws.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
