/*
 * Shows one message's attached PDF and lets the user reply to it or archive it. The message comes
 * in through the intent and goes into the view model factory bound in provideOverridingModule. The
 * view model then feeds two streams: output.viewState drives loading and showing the file in
 * handleViewState, and messageStateViewState drives the archive progress in handleUpdateState. The
 * Router navigator is attached only between onResumeFragments and onPause, and a Back command
 * finishes the screen.
 */
package com.fenbelia.mygfp.app.chat.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.fenbelia.mygfp.BuildConfig
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.MessageDetail.message.MessageDetailViewModelFactory
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.contact.ContactActivity
import com.fenbelia.mygfp.data.model.message.Message
import com.fenbelia.mygfp.data.model.message.MessageState
import com.fenbelia.mygfp.domain.form.FormUseCase
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

import java.io.File

import kotlinx.android.synthetic.main.activity_message_detail.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

class MessageDetailActivity : BaseActivity() {

    /**
     * Tag under which provideOverridingModule binds the ViewModel factory.
     */
    override val factoryName: String
        get() = "message_screen"

    private lateinit var viewModel: MessageDetailViewModel
    /**
     * Set on each successful load, and reset to null when the success carries no file.
     */
    private var messageFile: File? = null

    /**
     * Only Back is handled, by finishing the activity; any other command is ignored.
     */
    private val navigator: Navigator = Navigator { command ->
        when (command) {
            is Back -> {
                finish()
            }
        }
    }

    private val navigatorHolder: NavigatorHolder by instance()

    /**
     * Lazy, so the intent is read on first use only; that use may come from the factory provider
     * as well as from the menu code.
     */
    val args: MessageDetailActivityArgs by lazy {
        MessageDetailActivityArgs.fromIntent(intent)
    }

    override fun provideOverridingModule() = Kodein.Module {
        // A provider builds a new factory each time one is requested, always wrapping the message
        // from this activity's intent.
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            MessageDetailViewModelFactory(
                args.message,
                instance<Router>(),
                instance<FormUseCase>())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayShowTitleEnabled(false)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        viewModel = ViewModelProviders.of(this@MessageDetailActivity, factory)
            .get(MessageDetailViewModel::class.java)
        // Tapping the error label asks the view model to load the message again.
        errorLabel.setOnClickListener {
            viewModel.input.retryMessage()
        }
        viewModel.output.viewState.observe(this) { viewState ->
            viewState?.let { handleViewState(it) }
        }
        // Kept apart from output.viewState, so archive progress and errors never touch the PDF
        // area.
        viewModel.messageStateViewState.observe(this, Observer(::handleUpdateState))
    }

    private fun handleUpdateState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                // The four-argument ProgressBar constructor used for the spinner exists only from
                // API 21, so older devices get no spinner.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    displayDeleteLoading(true)
                }
            }
            is StateSuccess<*> -> {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    displayDeleteLoading(false)
                }
                // RESULT_OK is set on every success, but the screen closes only when the new state
                // is Archived.
                setResult(Activity.RESULT_OK)

                if (viewState.data is MessageState.Archived) {
                    finish()
                }
            }
            is StateError -> {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    displayDeleteLoading(false)
                }
                // Falls back to the generic error text when the state carries no message resource.
                AlertDialog.Builder(this)
                    .setMessage(viewState.intMessage ?: R.string.generic_error)
                    .setPositiveButton(R.string.ok, null)
                    .show()
            }
            else -> {}
        }
    }

    /**
     * Set only when delete is chosen; while it is null, displayDeleteLoading does nothing.
     */
    private var deleteItem: MenuItem? = null

    private fun displayDeleteLoading(display: Boolean) {
        if (display) {
            deleteItem?.actionView = ProgressBar(this, null, android.R.attr.progressBarStyleSmall, R.style.IndeterminateProgressBar)
        } else {
            deleteItem?.actionView = null
        }
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                loadingBar.visibility = View.VISIBLE
                errorLabel.visibility = View.GONE
            }
            is StateSuccess<*> -> {
                loadingBar.hide()

                if (viewState.data != null) {
                    // The file stays in messageFile for later use. It is null when the server
                    // returned no file.
                    messageFile = viewState.data as File

                    pdfView.visibility = View.VISIBLE
                    try {
                        // onError covers failures the PDF view reports itself and keeps the
                        // label's current text, while the catch covers exceptions thrown by the
                        // setup calls and shows a specific error text.
                        pdfView.fromFile(viewState.data as File)
                            .onError({ throwable ->
                                loadingBar.hide()
                                errorLabel.visibility = View.VISIBLE
                                pdfView.visibility = View.GONE
                            })
                            .load()
                    } catch (e: Exception) {
                        loadingBar.hide()
                        errorLabel.setText(R.string.tp_card_error)
                        errorLabel.visibility = View.VISIBLE
                        pdfView.visibility = View.GONE
                    }

                } else {
                    // With no file, a placeholder is shown instead of the PDF view.
                    messageFile = null

                    // au cas où on a pas de fichier, afficher message au user
                    placeholderLabel.visibility = View.VISIBLE
                }
            }
            is StateError -> {
                loadingBar.hide()
                // With no message resource, only the loading bar is hidden and no error label
                // appears, so no retry tap is offered.
                viewState.intMessage?.let {
                    errorLabel.setText(it)
                    errorLabel.visibility = View.VISIBLE
                }
            }
            else -> {}
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Paired with removeNavigator in onPause, so Router commands reach this activity only
        // while it is in front.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onBackPressed() {
        // The system back action is not run here; the screen closes only if the view model sends
        // Back through the Router to the navigator above.
        viewModel.input.onBackPressed()
    }

    companion object {

        const val MESSAGE = "message"

        /**
         * Extension on Context that puts the message into the intent under MESSAGE.
         */
        fun Context.messageDetailActivityIntent(message: Message): Intent {

            val intent = Intent(this, MessageDetailActivity::class.java)
            intent.putExtra(MESSAGE, message)
            return intent
        }
    }

    private val REPLY_MESSAGE = "[FDC]"

    /**
     * The flavor check is tested first and always gives the trash menu. Otherwise the reply menu
     * is used only when the sender equals the fixed name and the subject contains REPLY_MESSAGE;
     * for example, a subject "Re [FDC] file" from that sender gets reply.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val message = args.message

        when {
            BuildConfig.FLAVOR_client == "mercer" -> menuInflater.inflate(R.menu.menu_message_detail_trash, menu)
            message.sender == "Centre de gestion" && message.subject.contains(REPLY_MESSAGE) -> menuInflater.inflate(R.menu.menu_message_detail, menu)
            else -> menuInflater.inflate(R.menu.menu_message_detail_trash, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.menu_reply -> {
                // with(ContactActivity) brings that class's intent-builder extension into scope
                // for this call.
                startActivity(with(ContactActivity) { this@MessageDetailActivity.contactActivityIntent(args.message) })
                // The caller is told of a change before this screen closes behind the contact
                // screen.
                setResult(Activity.RESULT_OK)
                finish()
                true
            }
            R.id.menu_delete -> {
                // Kept so that displayDeleteLoading can put the spinner in this item's action
                // view.
                deleteItem = item

                AlertDialog.Builder(this)
                    .setTitle(R.string.messaging_delete_alert_title)
                    .setMessage(R.string.messaging_delete_alert_message)
                    .setPositiveButton(R.string.messaging_delete) { dialogInterface, i ->
                        viewModel.input.updateState(MessageState.Archived)
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
