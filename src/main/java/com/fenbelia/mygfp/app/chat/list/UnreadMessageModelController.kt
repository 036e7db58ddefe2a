/*
 * Message row model drawn with the unread-message layout, used for all non-Read messages.
 */
package com.fenbelia.mygfp.app.chat.list

import com.airbnb.epoxy.EpoxyModelClass
import com.fenbelia.mygfp.R

@EpoxyModelClass(layout = R.layout.item_chat_unread_message)
abstract class UnreadMessageModelController : MessageModelController()
