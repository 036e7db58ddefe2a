/*
 * Shared row model for read and unread messages: bind puts the sender, the formatted date and the
 * subject into the Holder's views and routes a row click to the callback.
 */
package com.fenbelia.mygfp.app.chat.list

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.hideFDC
import com.fenbelia.mygfp.data.model.message.Message
import com.fenbelia.mygfp.toBirthDate

abstract class MessageModelController : EpoxyModelWithHolder<MessageModelController.Holder>() {

    var message: Message? = null
    var callback: MessageCallback? = null

    /**
     * With no message nothing is bound, and with no callback a click does nothing. The listener is
     * set again on every bind, so a recycled row reports its current message.
     */
    override fun bind(holder: Holder) {
        message?.let { safeMessage: Message ->
            holder.date.text = safeMessage.date.toBirthDate(holder.date.context)
            holder.from.text =  safeMessage.sender
            holder.subject.text = safeMessage.subject.hideFDC()
            holder.view.setOnClickListener { callback?.onMessageClicked(safeMessage) }
        }
    }

    inner class Holder : EpoxyHolder() {
        lateinit var view: View
        lateinit var from: TextView
        lateinit var date: TextView
        lateinit var subject: TextView

        /**
         * Each layout that uses this holder must contain message_from, message_date and
         * message_subject.
         */
        override fun bindView(itemView: View) {
            view = itemView
            from = itemView.findViewById(R.id.message_from)
            date = itemView.findViewById(R.id.message_date)
            subject = itemView.findViewById(R.id.message_subject)
        }
    }
}
