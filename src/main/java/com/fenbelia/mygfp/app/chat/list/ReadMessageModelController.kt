/*
 * Message row model drawn with the read-message layout, used for Read messages.
 */
package com.fenbelia.mygfp.app.chat.list

import com.airbnb.epoxy.EpoxyModelClass
import com.fenbelia.mygfp.R

@EpoxyModelClass(layout = R.layout.item_chat_read_message)
abstract class ReadMessageModelController : MessageModelController()
