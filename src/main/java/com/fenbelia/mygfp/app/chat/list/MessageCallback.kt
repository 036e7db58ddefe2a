/*
 * Lets list rows report a tapped message to their host.
 */
package com.fenbelia.mygfp.app.chat.list

import com.fenbelia.mygfp.data.model.message.Message

interface MessageCallback {
    fun onMessageClicked(message: Message)
}
