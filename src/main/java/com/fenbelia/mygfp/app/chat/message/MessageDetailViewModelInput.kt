/*
 * Actions the message detail screen can trigger: reloading the message file and requesting a state
 * change.
 */
package com.fenbelia.mygfp.app.chat.message

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.data.model.message.MessageState

interface MessageDetailViewModelInput: BaseViewModelInput {
    fun retryMessage()

    fun updateState(state: MessageState)
}
