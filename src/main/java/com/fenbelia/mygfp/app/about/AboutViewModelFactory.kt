/*
 * Creates InfoViewModel from the router and user use case passed at construction, for use through
 * ViewModelProvider; a request for any class that InfoViewModel can't be assigned to throws
 * IllegalArgumentException.
 */
package com.fenbelia.mygfp.app.about

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.domain.user.UserUseCase

import ru.terrakok.cicerone.Router

class AboutViewModelFactory internal constructor(private val router: Router, private val userUseCase: UserUseCase) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(InfoViewModel::class.java)) {
            return InfoViewModel(router, userUseCase) as T
        }
        throw  IllegalArgumentException("Unknown ViewModel class")
    }
}
