/*
 * Builds ChatViewModel instances for the lifecycle ViewModelProvider, passing in the shared router
 * and FormUseCase.
 */
package com.fenbelia.mygfp.app.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.form.FormUseCase
import ru.terrakok.cicerone.Router

class ChatViewModelFactory(
        private val router: Router,
        private val formUseCase: FormUseCase
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True for ChatViewModel or any of its supertypes, such as ViewModel; any other class
        // throws.
        if (modelClass.isAssignableFrom(ChatViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ChatViewModel(router, formUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
