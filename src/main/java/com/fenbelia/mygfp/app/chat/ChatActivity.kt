/*
 * Shows a messaging screen driven by ChatViewModel's view state: a loading bar, a tappable error
 * field, or the messages split into "received" and "sent" tabs. The toolbar arrow, the back key,
 * the fab and the error field pass user actions to the view model's input. Navigation commands
 * come back through a Cicerone Navigator that is attached only between onResumeFragments and
 * onPause. Forwarding to the contact screen opens ContactActivity for a result, and an OK result
 * triggers a retry that reloads the messages.
 */
package com.fenbelia.mygfp.app.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.chat.list.MessageListFragment
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.contact.ContactActivity
import com.fenbelia.mygfp.data.model.message.Message
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.activity_chat.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ChatActivity : BaseActivity() {

    companion object {
        /**
         * Tabs are filled by exact equality of a message's sender with these two strings, so a
         * message whose sender matches neither is shown in no tab.
         */
        const val RECEIVED_SENDER = "Centre de gestion"
        const val SENT_SENDER = "Formulaire Contact"

        /**
         * Request code for ContactActivity; onActivityResult reloads only when this code returns
         * with RESULT_OK.
         */
        const val REQUEST_UPDATE = 256

    }

    private val navigatorHolder by instance<NavigatorHolder>()
    private lateinit var viewModel: ChatViewModel

    /**
     * Back finishes the activity; a Forward is acted on only for the contact screen key, and any
     * other key or command type does nothing.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> finish()
                is Forward -> {
                    when (command.screenKey) {
                        "request_contact_screen" -> {
                            startActivityForResult(Intent(this@ChatActivity, ContactActivity::class.java), REQUEST_UPDATE)
                        }
                    }
                }
            }
        }
    }

    override fun provideOverridingModule() = Kodein.Module {
        // The factory is bound under the name from factoryName, with both constructor arguments
        // resolved from Kodein.
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            ChatViewModelFactory(
                instance(),
                instance()
            )
        }
    }

    override val factoryName: String get() = "chat_screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        setSupportActionBar(toolbar)

        // Must run before the listeners below are set, since each of them calls into viewModel.
        viewModel =
            ViewModelProviders.of(
                this,
                factory
            ).get(ChatViewModel::class.java)

        toolbar.title = getString(R.string.messaging_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }

        fab.setOnClickListener {
            viewModel.input.sendMessage()
        }

        errorField.setOnClickListener {
            viewModel.input.retry()
        }

        // Null states are skipped.
        viewModel.output.viewState.observe(this, Observer {
            it?.let(::handleViewState)
        })
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> showLoading()
            is StateError -> showError()
            is StateSuccess<*> -> handleSuccess(viewState.data as List<Message>)
            else -> {}
        }
    }

    /**
     * Each of the three state handlers leaves exactly one part visible: the loading bar, the error
     * field, or the tabs with the pager.
     */
    private fun showLoading() {
        errorField.visibility = View.GONE
        slidingTabs.visibility = View.GONE
        viewPager.visibility = View.GONE
        loadingBar.visibility = View.VISIBLE

    }

    private fun showError() {
        errorField.visibility = View.VISIBLE
        slidingTabs.visibility = View.GONE
        viewPager.visibility = View.GONE
        loadingBar.visibility = View.GONE
    }

    private fun handleSuccess(list: List<Message>) {
        errorField.visibility = View.GONE
        slidingTabs.visibility = View.VISIBLE
        viewPager.visibility = View.VISIBLE
        loadingBar.visibility = View.GONE
        // A fresh adapter is built on every success so the pages reflect the latest list, and
        // setupWithViewPager then rebuilds the tabs from its page titles.
        viewPager.adapter = MessageListAdapter(supportFragmentManager, list)
        slidingTabs.setupWithViewPager(viewPager)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)

    }

    override fun onPause() {
        // Detached before super.onPause, so no command is applied while the activity is not in the
        // foreground.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onBackPressed() {
        // super is not called; the view model decides, and finishing happens only when it sends a
        // Back command.
        viewModel.input.onBackPressed()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            resultCode == Activity.RESULT_OK && requestCode == REQUEST_UPDATE -> {
                viewModel.retry()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * Example: senders [RECEIVED_SENDER, SENT_SENDER, "x"] give one message on page 0, one on page
     * 1, and "x" on neither. Page 0 is received and every other position is sent, and only the
     * visible page is resumed.
     */
    private inner class MessageListAdapter(
        fm: FragmentManager,
        list: List<Message>
    ) :
        FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        val received = list.filter { it.sender == RECEIVED_SENDER }
        val sent = list.filter { it.sender == SENT_SENDER }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> MessageListFragment.newInstance(received)
                else -> MessageListFragment.newInstance(sent)
            }
        }

        override fun getPageTitle(position: Int) = when (position) {
            0 -> getString(R.string.messaging_received)
            else -> getString(R.string.messaging_sent)
        }

        override fun getCount(): Int = 2
    }
}
