/*
 * Runs a contact form that either opens a new request or replies to an existing message, and links
 * its views to ContactViewModel through Rx streams and LiveData. User input flows into the view
 * model's input: send clicks, message text, and document, theme and type picks. The view model
 * sends view states back, and these toggle the progress bar, show dialogs or put an error on one
 * field's TextInputLayout. Navigation goes through a Cicerone Router. The navigator attached
 * between onResumeFragments and onPause turns the view model's commands into activity starts or
 * finish(). Picked values come back through router result listeners that onCreate registers and
 * onDestroy removes.
 */
package com.fenbelia.mygfp.app.contact

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.common.documents.DepositDocumentActivity
import com.fenbelia.mygfp.app.deposit.common.documents.model.AppDocuments
import com.fenbelia.mygfp.app.hideFDC
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.theme.ThemeActivity
import com.fenbelia.mygfp.app.type.ContactType
import com.fenbelia.mygfp.app.type.TypeActivity
import com.fenbelia.mygfp.data.model.contact.ContactTheme
import com.fenbelia.mygfp.data.model.message.Message
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.afterTextChangeEvents
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.AutoDispose.autoDisposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_contact.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace
import timber.log.Timber

/**
 * Screen hosting the contact form; it also implements RouterProvider by handing out its injected
 * router.
 */
class ContactActivity : BaseActivity(), RouterProvider {

    /**
     * Injected by Kodein; the same instance receives the result listeners and is exposed as router
     * below.
     */
    private val routerLocal: Router by instance()
    /**
     * Assigned in onCreate before any subscription or observer uses it, so reading it earlier
     * throws.
     */
    private lateinit var viewModel: ContactViewModel
    private val navigatorHolder: NavigatorHolder by instance()
    /**
     * Parsed from the intent on first access; provideOverridingModule and onCreate both read
     * args.message to pick between new-request and reply mode.
     */
    internal val args by lazy { ContactActivityArgs.fromIntent(intent) }

    companion object {

        const val MESSAGE = "message"
        /**
         * Limit handed to DepositDocumentActivity when the document picker is opened.
         */
        const val MAX_TOTAL_SIZE = 7

        /**
         * REQUEST_TYPE, REQUEST_THEME and REQUEST_DOCUMENTS are used as router result keys; the
         * picker and camera helpers pass the others to startActivityForResult.
         */
        private const val REQUEST_DOCUMENTS = 5
        private const val REQUEST_IMAGE_GALLERY = 3
        private const val REQUEST_PICTURE = 4
        private const val REQUEST_PDF_GALLERY = 2
        private const val REQUEST_THEME = 2
        private const val REQUEST_TYPE = 6

        /**
         * Builds the explicit intent for this screen with the message stored under MESSAGE, which
         * makes the screen open in reply mode.
         */
        fun Context.contactActivityIntent(message: Message): Intent =
            Intent(this, ContactActivity::class.java).apply {
                putExtra(MESSAGE, message)
            }
    }

    /**
     * Tag of the ViewModelProvider.Factory binding that provideOverridingModule supplies for this
     * screen.
     */
    override val factoryName: String
        get() = "request_contact_screen"

    /**
     * The factory gets three dependencies resolved from Kodein plus the message from the intent,
     * so the view model knows whether it is replying.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            ContactViewModelFactory(instance(), instance(), instance(), args.message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_contact)
        setSupportActionBar(toolbar)

        // The view model comes from ViewModelProviders, so it outlives configuration changes while
        // the views are rebuilt here.
        viewModel = ViewModelProviders.of(this, factory).get(ContactViewModel::class.java)

        if (args.message == null) {
            toolbar.title = getString(R.string.title_contact)
        } else {
            toolbar.title = getString(R.string.messaging_reply)
        }

        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        // The toolbar arrow goes through the view model rather than calling finish(), so leaving
        // the screen always arrives as a router Back command.
        toolbar.setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }

        contact_progress.indeterminateDrawable
            .setColorFilter(
                ContextCompat.getColor(this, R.color.progressBar),
                PorterDuff.Mode.SRC_IN
            )

        // The type field and the header apply only to new requests; in reply mode the subject is
        // prefilled from the message and locked.
        contact_type_til.isVisible = (args.message == null)
        contact_header.isVisible = (args.message == null)
        if (args.message != null) {
            contact_theme_til.hint = getString(R.string.messaging_object_til_title)
            contact_theme_edit_text.isEnabled = false
            contact_theme_edit_text.setText(args.message?.subject?.hideFDC())
        }

        // Each send tap first clears the errors on the type, theme and message fields, then emits
        // to viewModel.send; the document field's error is cleared only when new documents arrive.
        contact_send.clicks()
            .map { disableErrors() }
            .`as`(autoDisposable(scopeProvider))
            .subscribe(viewModel.send)

        // These type and theme subscriptions exist only to clear a field's error while the user
        // types; the text itself is discarded.
        contact_type_edit_text.textChanges().map {
            disableError(contact_type_til)
            it.toString()
        }.`as`(autoDisposable(scopeProvider))
            .subscribe()

        contact_theme_edit_text.textChanges().map {
            disableError(contact_theme_til)
            it.toString()
        }.`as`(autoDisposable(scopeProvider))
            .subscribe()

        // The message text reaches the view model on every change, including the current value
        // emitted on subscription.
        contact_message_edit_text.textChanges().map {
            disableError(contact_message_til)
            it.toString()
        }.`as`(autoDisposable(scopeProvider))
            .subscribe(viewModel.input.message)

        // LengthFilter stops typing past the limit, and the listener below trims longer text: with
        // a limit of 500 and 520 characters set, only the first 500 remain.
        val maxCharacter = resources.getInteger(R.integer.max_character)

        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = InputFilter.LengthFilter(maxCharacter)
        contact_message_edit_text.filters = filters

        contact_message_edit_text.afterTextChangeEvents()
            .skipInitialValue()
            .`as`(autoDisposable(scopeProvider))
            .subscribe { data ->
                if (data.view().text.length > maxCharacter) {
                    // Setting the trimmed text fires the listener again, but the new length is
                    // within the limit, so the loop ends after one pass.
                    contact_message_edit_text.setText(
                        data.view().text.subSequence(0, maxCharacter).toString()
                    )
                }
            }


        // The document field and the attachment icon both send the same document-selection event.
        contact_document_edit_text.clicks()
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                viewModel.input.onDocumentSelected()
            }

        imageView_add_attachment.clicks()
            .`as`(autoDisposable(scopeProvider))
            .subscribe { viewModel.input.onDocumentSelected() }

        // Debounce folds taps less than 150 ms apart into one event, so a burst of taps opens the
        // theme picker once.
        contact_theme_edit_text.clicks()
            .debounce(150, TimeUnit.MILLISECONDS)
            .`as`(autoDisposable(scopeProvider))
            .subscribe { viewModel.input.onThemeSelected() }

        contact_type_edit_text.clicks()
            .debounce(150, TimeUnit.MILLISECONDS)
            .`as`(autoDisposable(scopeProvider))
            .subscribe { viewModel.input.onTypeSelected() }

        contact_progress.indeterminateDrawable
            .setColorFilter(
                ContextCompat.getColor(this, R.color.loadingButton),
                PorterDuff.Mode.SRC_IN
            )

        // Parts 0, 2 and 4 get the medium font and parts 1 and 3 the bold font. A resource with
        // fewer than five parts, or a font that fails to load, throws here and falls to the catch.
        try {
            val mvnBoldTf = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
            val mvnMediumTf = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)

            val text = getString(R.string.contact_header)

            // "##" separates the header parts that alternate between medium and bold fonts
            val splitText = text.split("##")

            val sb = SpannableStringBuilder()

            sb.append(splitText[0])
            sb.setSpan(
                CustomTypefaceSpan("", mvnMediumTf!!),
                0,
                sb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            sb.append(splitText[1])
            // Each span starts at the builder length minus the part just appended: with parts "ab"
            // and "cd", after "cd" the length is 4, so the span covers 2 to 4.
            sb.setSpan(
                CustomTypefaceSpan("", mvnBoldTf!!),
                sb.length - splitText[1].length,
                sb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            sb.append(splitText[2])
            sb.setSpan(
                CustomTypefaceSpan("", mvnMediumTf),
                sb.length - splitText[2].length,
                sb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            sb.append(splitText[3])
            sb.setSpan(
                CustomTypefaceSpan("", mvnBoldTf),
                sb.length - splitText[3].length,
                sb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            sb.append(splitText[4])
            sb.setSpan(
                CustomTypefaceSpan("", mvnMediumTf),
                sb.length - splitText[4].length,
                sb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            contact_header.text = sb
        } catch (e: Exception) {
            // Fallback shows the header in the default font, with the separators removed.
            contact_header.text = getString(R.string.contact_header).replace("##", "")
        }



        // The type result shows its label and passes only its key to the view model; results of
        // another class are ignored.
        routerLocal.setResultListener(REQUEST_TYPE) { data ->
            if (data is ContactType) {
                contact_type_edit_text.setText(data.label)
                viewModel.setType(data.key)
            }
        }

        routerLocal.setResultListener(REQUEST_THEME) { data ->
            if (data is ContactTheme) {
                // Unlike type, the whole ContactTheme object is passed to the view model.
                contact_theme_edit_text.setText(data.getLabel())
                viewModel.setTheme(data)
            }
        }

        routerLocal.setResultListener(REQUEST_DOCUMENTS) { data ->
            if (data is AppDocuments) {
                // New documents clear the document field's error before they are stored.
                disableError(contact_document_til)
                setDocuments(data)
            }
        }

        // Observed with the activity's lifecycle; null states are skipped.
        viewModel.output.viewState.observe(this, Observer { state ->
            if (state != null) {
                handleViewState(state)
            }
        })

        // Without a mail address the screen shows a dialog that cannot be dismissed, and its OK
        // button leaves the screen.
        if (!viewModel.haveMail()) {
            displayNoMailDialog()
        }

        viewModel.output.sendDataViewState.observe(this, Observer { state ->
            if (state != null) {
                handleSendDataViewState(state)
            }
        })
    }

    /**
     * Handles the send request's states. Loading locks the inputs. Errors show a dialog. Success
     * shows a confirmation that cannot be cancelled, and its OK button sets RESULT_OK before
     * leaving through the router. Any other state is only logged.
     */
    private fun handleSendDataViewState(viewState: ViewState) {
        if (viewState is StateLoading) {
            showProgress(true)
        } else if (viewState is StateError) {
            showStateError(viewState)
        } else if (viewState is StateSuccess<*>) {
            showProgress(false)
            AlertDialog.Builder(this)
                .setTitle(R.string.contact_alert_title)
                .setMessage(R.string.contact_alert_message)
                .setPositiveButton(R.string.ok) { _, _ ->
                    setResult(RESULT_OK)
                    viewModel.onBackPressed()
                }
                .setCancelable(false)
                .show()
        } else {
            Timber.d("ContactActivity - handleSendDataViewState: $viewState")
        }
    }

    /**
     * Pushes the file list to the view model input and keeps the whole AppDocuments on the view
     * model, so the picker reopens with the current choice. The field shows the count, for example
     * "3".
     */
    private fun setDocuments(appDocs: AppDocuments) {
        viewModel.input.documents.onNext(appDocs.files)
        viewModel.appDocuments = appDocs
        contact_document_edit_text.setText("${appDocs.files.size}")
    }

    /**
     * The dialog cannot be cancelled, so the user must leave the screen.
     */
    private fun displayNoMailDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.contact_alert_message_no_email_title)
            .setMessage(R.string.contact_alert_message_no_email)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                viewModel.onBackPressed()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Handles general form states; StateInvalid names the failing field, and that name picks which
     * TextInputLayout shows the error.
     */
    private fun handleViewState(viewState: ViewState) {
        if (viewState is StateLoading) {
            showProgress(true)
        } else if (viewState is StateSuccess<*>) {
            showProgress(false)
            AlertDialog.Builder(this)
                .setTitle(R.string.contact_alert_title)
                .setMessage(R.string.contact_alert_message)
                .setPositiveButton(
                    R.string.ok
                ) { _, _ ->
                    setResult(RESULT_OK)
                    viewModel.onBackPressed()
                }
                .setCancelable(false)
                .show()

        } else if (viewState is StateError) {
            showStateError(viewState)
        } else if (viewState is StateInvalid) {
            showProgress(false)
            val type = viewState.type
            // The state's type string is compared against the ContactFormField enum names; an
            // unknown name hides the progress bar and marks no field.
            if (type == ContactFormField.TYPE.name) {
                setErrorValidatingState(contact_type_til, viewState.error)
            } else if (type == ContactFormField.THEME.name) {
                setErrorValidatingState(contact_theme_til, viewState.error)
            } else if (type == ContactFormField.MESSAGE.name) {
                setErrorValidatingState(contact_message_til, viewState.error)
            } else if (type == ContactFormField.DOCUMENTS.name) {
                setErrorValidatingState(contact_document_til, viewState.error)
            }

        }
    }

    /**
     * Hides the progress bar and builds the dialog text from the state.
     */
    private fun showStateError(viewState: StateError) {
        showProgress(false)
        val data = viewState.data
        val intMessage = viewState.intMessage

        var message: String? = null
        // With both values, data is cast to Int and put into the format resource: a format "%d
        // files" with data 7 gives "7 files". With only intMessage, the plain string is shown.
        // With no intMessage, no dialog appears.
        if (data != null && intMessage != null) {
            val formatString = getString(intMessage)
            message = String.format(formatString, data as Int)
        } else if (intMessage != null) {
            message = getString(intMessage)
        }

        message?.let {
            AlertDialog.Builder(this)
                .setMessage(it)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    /**
     * Locks or unlocks every input and the attachment icon while a request runs, and shows or
     * hides the spinner.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            contact_message_til.isEnabled = false
            contact_theme_til.isEnabled = false
            contact_type_til.isEnabled = false
            imageView_add_attachment.isEnabled = false
            contact_document_til.isEnabled = false
            contact_progress.visibility = View.VISIBLE
        } else {
            contact_message_til.isEnabled = true
            contact_theme_til.isEnabled = true
            contact_type_til.isEnabled = true
            imageView_add_attachment.isEnabled = true
            contact_document_til.isEnabled = true
            contact_progress.visibility = View.GONE
        }
    }

    /**
     * Clears errors on the three text fields reset by send; the document field keeps its error.
     */
    private fun disableErrors() {
        disableError(contact_type_til)
        disableError(contact_theme_til)
        disableError(contact_message_til)
    }

    /**
     * Clears both the error flag and the text, so the layout removes the error line entirely.
     */
    private fun disableError(textInputLayout: TextInputLayout) {
        textInputLayout.isErrorEnabled = false
        textInputLayout.error = null
    }

    /**
     * Turns on the layout's error line and shows the string resource as its error.
     */
    private fun setErrorValidatingState(textInputLayout: TextInputLayout, @StringRes error: Int) {
        textInputLayout.isErrorEnabled = true
        textInputLayout.error = getString(error)
    }

    /**
     * Removes this activity's result callbacks from the router so it no longer holds them after
     * destroy.
     */
    override fun onDestroy() {
        routerLocal.removeResultListener(REQUEST_TYPE)
        routerLocal.removeResultListener(REQUEST_THEME)
        routerLocal.removeResultListener(REQUEST_DOCUMENTS)
        super.onDestroy()
    }

    //region navigator
    private val navigator = object : Navigator {
        // Maps router commands onto the platform. Back finishes the screen, Forward starts a
        // picker screen by key, and Replace with the login key restarts at login; unknown keys are
        // ignored.
        override fun applyCommand(command: Command?) {
            if (command is Back) {
                finish()
            } else if (command is Forward) {
                // The theme and type screens get the request codes that match the result
                // listeners, so their picks return to those listeners.
                when (command.screenKey) {
                    "deposit_file" -> startActivity(
                        DepositDocumentActivity.newInstance(this@ContactActivity, viewModel.appDocuments, MAX_TOTAL_SIZE)
                    )
                    "message_theme_screen" -> startActivity(ThemeActivity.newInstance(this@ContactActivity, REQUEST_THEME))
                    "message_type_screen" -> startActivity(TypeActivity.newInstance(this@ContactActivity, REQUEST_TYPE))
                }
            } else if (command is Replace) {
                when (command.screenKey) {
                    "login_screen" -> {
                        // Clear-task together with new-task starts login as the only activity in a
                        // fresh task; finish() then closes this screen too.
                        val intent = Intent(this@ContactActivity, LoginActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached only while the screen is resumed; Cicerone holds commands
        // issued without a navigator until one is set again.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Detached before pausing, so no command starts an activity from a screen that is not in
        // the foreground.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    //endregion

    override fun onBackPressed() {
        // System back follows the same view-model path as the toolbar arrow instead of the default
        // finish().
        viewModel.input.onBackPressed()
    }

    /**
     * Exposes the injected router to anything that asks this activity through RouterProvider.
     */
    override val router: Router get() = routerLocal

    /**
     * Starts the camera only when some activity can handle the capture intent; the photo is
     * written to the given uri.
     */
    private fun takePicture(uri: Uri) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) != null) {

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            startActivityForResult(intent, REQUEST_PICTURE)
        }
    }

    private fun takeImageGallery() {
        val intent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/jpeg", "image/jpg"))
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        } else {
            intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }
        startActivityForResult(intent, REQUEST_IMAGE_GALLERY)
    }

    /**
     * Opens a single-PDF picker, using the same version split as the image picker and restricted
     * to local files.
     */
    private fun takePDFGallery() {
        val intent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            intent.type = "application/pdf"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        } else {
            intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "application/pdf"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }
        startActivityForResult(intent, REQUEST_PDF_GALLERY)
    }
}
