package com.fenbelia.mygfp.app.chat

import com.fenbelia.mygfp.app.common.BaseViewModelInput

/**
 * Actions the chat screen can trigger; ChatViewModel exposes itself as this input.
 */
interface ChatViewModelInput : BaseViewModelInput {

    /**
     * Retries the ChatViewModel
     */
    fun retry()

    /**
     * Starts sending message flow
     */
    fun sendMessage()
}
