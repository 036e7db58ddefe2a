/*
 * Turns messageList into Epoxy rows: Read messages use the read layout, every other state uses the
 * unread one, and a placeholder row appears only when the list is empty.
 */
package com.fenbelia.mygfp.app.chat.list

import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.PlaceholderModelController
import com.fenbelia.mygfp.data.model.message.Message
import com.fenbelia.mygfp.data.model.message.MessageState

class MessageListController(private val callback: MessageCallback) : EpoxyController() {

    /**
     * Setting this does not rebuild the rows; callers must call requestModelBuild() afterwards.
     */
    var messageList: List<Message> = emptyList()

    override fun buildModels() {
        messageList.forEach { message ->
            when (message.state) {
                is MessageState.Read -> {
                    readMessageModelController {
                        message(message)
                        callback(this@MessageListController.callback)
                        // documentId is the Epoxy model id, so it must be unique across the list.
                        id(message.documentId)
                    }
                }

                else -> {
                    unreadMessageModelController {
                        message(message)
                        callback(this@MessageListController.callback)
                        id(message.documentId)
                    }
                }
            }
        }
        // The fixed id keeps the placeholder the same model across rebuilds.
        PlaceholderModelController(R.string.messaging_no_message)
                .id("placeholder")
                .addIf(messageList.isEmpty(), this)
    }
}
