/*
 * Builds a MessageDetailViewModel from the message, router and form use case given at
 * construction, so a ViewModelProvider can create that view model with arguments.
 */
package com.fenbelia.mygfp.app.MessageDetail.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.app.chat.message.MessageDetailViewModel
import com.fenbelia.mygfp.data.model.message.Message
import com.fenbelia.mygfp.domain.form.FormUseCase

import ru.terrakok.cicerone.Router

class MessageDetailViewModelFactory internal constructor(
    private val message: Message, private val router: Router, private val formUseCase: FormUseCase
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that MessageDetailViewModel can be assigned to is accepted; any other
        // requested class throws.
        if (modelClass.isAssignableFrom(MessageDetailViewModel::class.java)) {
            return MessageDetailViewModel(message, router, formUseCase) as T
        }
        throw  IllegalArgumentException("Unknown ViewModel class")
    }
}
