/*
 * Shows a fixed list of messages passed in through the fragment arguments. newInstance stores the
 * list as a parcelable ArrayList under MESSAGE_LIST. onViewCreated reads it back, hands it to a
 * MessageListController and attaches that controller's adapter to the RecyclerView. Taps on rows
 * come back through onMessageClicked, which opens the detail screen from the hosting activity.
 */
package com.fenbelia.mygfp.app.chat.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.chat.ChatActivity
import com.fenbelia.mygfp.app.chat.message.MessageDetailActivity
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFragment
import com.fenbelia.mygfp.data.model.message.Message
import kotlinx.android.synthetic.main.fragment_chat_message_list.*
import java.util.ArrayList

class MessageListFragment : BaseFragment(), BackButtonListener, MessageCallback {

    private lateinit var controller: MessageListController

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_chat_message_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A fresh controller is made each time the view is created.
        controller = MessageListController(this)
        // Missing arguments give an empty list, so the screen shows only the no-message
        // placeholder.
        val list = arguments?.getParcelableArrayList<Message>(MESSAGE_LIST) ?: listOf()
        val messageList = list.toList()
        controller.messageList = messageList

        messageListRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@MessageListFragment.context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }
        // Needed because assigning messageList does not trigger a build.
        controller.requestModelBuild()
    }

    /**
     * Opens the detail screen only when hosted by ChatActivity; the result returns to that
     * activity with request code ChatActivity.REQUEST_UPDATE.
     */
    override fun onMessageClicked(message: Message) {
        (activity as? ChatActivity)?.let { chatActivity ->
            chatActivity.startActivityForResult(
                    with(MessageDetailActivity) { chatActivity.messageDetailActivityIntent(message) },
                    ChatActivity.REQUEST_UPDATE
            )
        }
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    companion object {

        fun newInstance(messages: List<Message>): MessageListFragment {
            val listFragment = MessageListFragment()

            listFragment.arguments = Bundle().apply {
                // Copied into an ArrayList because a Bundle stores parcelable lists only as
                // ArrayList; Message must be Parcelable.
                putParcelableArrayList(MESSAGE_LIST, ArrayList(messages))
            }

            return listFragment
        }

        const val MESSAGE_LIST = "message_list"
    }
}
