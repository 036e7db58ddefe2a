/*
 * Carries the optional Message an Intent was started with.
 */
package com.fenbelia.mygfp.app.contact

import android.content.Intent

import com.fenbelia.mygfp.data.model.message.Message

data class ContactActivityArgs(val message: Message? = null) {
    companion object {
        fun fromIntent(intent: Intent): com.fenbelia.mygfp.app.contact.ContactActivityArgs {
            // With no "message" extra this is null, giving args without a message.
            val message: Message? = intent.getParcelableExtra("message")
            return com.fenbelia.mygfp.app.contact.ContactActivityArgs(message)
        }
    }
}
