/*
 * Kotlin DSL helpers that create a read or unread message model, apply the caller's setup block to
 * it and add it to the controller.
 */
package com.fenbelia.mygfp.app.chat.list

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.unreadMessageModelController(
        modelInitializer: UnreadMessageModelControllerBuilder.() -> Unit
) {
    UnreadMessageModelController_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.readMessageModelController(
        modelInitializer: ReadMessageModelControllerBuilder.() -> Unit
) {
    ReadMessageModelController_().apply(modelInitializer).addTo(this)
}
