/*
 * Unpacks the message handed to the detail screen from the Intent that launched it.
 */
package com.fenbelia.mygfp.app.chat.message

import android.content.Intent
import com.fenbelia.mygfp.data.model.message.Message

data class MessageDetailActivityArgs(
    val message: Message) {

    companion object {
        fun fromIntent(intent: Intent): MessageDetailActivityArgs {
            // The "message" extra is required, and a missing extra throws here.
            val message = intent.getParcelableExtra<Message>("message")!!

            return MessageDetailActivityArgs(message)
        }
    }
}
