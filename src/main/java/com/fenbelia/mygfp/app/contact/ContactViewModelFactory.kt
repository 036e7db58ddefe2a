/*
 * ViewModelProvider factory that holds the router, user and form use cases and optional Message,
 * and passes them into each ContactViewModel it creates.
 */
package com.fenbelia.mygfp.app.contact

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.data.model.message.Message
import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase

import ru.terrakok.cicerone.Router

class ContactViewModelFactory(
    private val router: Router,
    private val userUseCase: UserUseCase,
    private val formUseCase: FormUseCase,
    private val message: Message? = null
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // This also matches requests for a supertype of ContactViewModel, which the returned
        // instance still satisfies, so the unchecked cast holds.
        if (modelClass.isAssignableFrom(ContactViewModel::class.java)) {
            return ContactViewModel(router, userUseCase, formUseCase, message) as T
        }
        // Any other requested class fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
