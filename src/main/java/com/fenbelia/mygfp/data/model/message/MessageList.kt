/*
 * Wraps the messages that appear under the JSON key "messages".
 */
package com.fenbelia.mygfp.data.model.message

import com.google.gson.annotations.SerializedName

data class MessageList(
    @SerializedName("messages") val messages: List<Message>
)
