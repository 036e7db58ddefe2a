/*
 * Shows a form for a fixed phone number, a mobile number and an email, fills it from a loaded
 * ContactList and sends edits through EditContactViewModel. Each text field's change stream feeds
 * the matching view model input and clears that field's error, and send clicks clear every error
 * before reaching viewModel.send. Two LiveData streams come back: contactState drives the initial
 * load and viewState drives the send flow, and each is rendered by its own handler. Navigation
 * runs through a Cicerone router whose navigator is attached only between onResumeFragments and
 * onPause.
 */
package com.fenbelia.mygfp.app.profile.contact

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.data.model.contact.ContactList
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.AutoDispose.autoDisposable

import kotlinx.android.synthetic.main.activity_edit_contact.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

class EditContactActivity : BaseActivity(), RouterProvider {

/**
 * Key under which provideOverridingModule binds the view model factory, so the binding and
 * anything that looks the factory up by this name must agree.
 */
override val factoryName: String
    get() = "edit_profile_address"

    /**
     * Resolved lazily from Kodein and exposed through RouterProvider, so the view model side and
     * this activity share one router.
     */
    private val routerLocal: Router by instance()
    override val router: Router get() = routerLocal

    private val navigatorHolder: NavigatorHolder by instance()
    /**
     * Only Back and a Replace to "login_screen" are acted on; any other command or screen key is
     * ignored without error.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> {
                    finish()
                }
                is Replace -> {
                    val screenKey = command.screenKey
                    when (screenKey) {
                        // Restart the login flow in a fresh task
                        "login_screen" -> {
                            // CLEAR_TASK together with NEW_TASK empties the current task, so
                            // pressing back on the login screen cannot return to this form.
                            startActivity(Intent(this@EditContactActivity, LoginActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            })
                            finish()
                        }
                    }
                }
            }
        }
    }

    private lateinit var viewModel: EditContactViewModel

    /**
     * A provider binding builds a new factory on every lookup, and each of the four constructor
     * arguments is resolved from Kodein by its type.
     */
    override fun provideOverridingModule() = Kodein.Module(init = {
		bind<ViewModelProvider.Factory>(factoryName) with provider { 
            EditContactViewModelFactory(
            instance(),
            instance(),
            instance(),
            instance())

        }
	})

    /**
     * CheckResult is suppressed because the subscriptions below are not stored; autoDisposable
     * ties each one to scopeProvider so they end with the lifecycle.
     */
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_contact)

        setSupportActionBar(toolbar)

        // ViewModelProviders keeps the same view model across configuration changes, so its
        // streams and state survive rotation.
        viewModel  =
                ViewModelProviders.of(this, factory).get(EditContactViewModel::class.java)

        toolbar.title = getString(R.string.edit_contact_toolbar_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_close)
        toolbar.setNavigationOnClickListener { viewModel.input.onBackPressed() }

        // RxBinding's textChanges also emits the current text on subscription, so the view model
        // gets an initial value (empty before the load) and later gets the values that
        // fillContactForm sets.
        editText_edit_contact_fix.textChanges()
            .map {
                disableError(edit_contact_fix_til)
                it.toString()
            }
            .`as`(autoDisposable(scopeProvider))
            .subscribe(viewModel.input.phoneNumber)


        editText_edit_contact_mobile.textChanges()
            .map {
                disableError(edit_contact_mobile_til)
                it.toString()
            }
            .`as`(autoDisposable(scopeProvider))
            .subscribe(viewModel.input.mobileNumber)

        editText_edit_contact_email.textChanges()
            .map {
                disableError(edit_contact_email_til)
                it.toString()
            }
            .`as`(autoDisposable(scopeProvider))
            .subscribe(viewModel.input.email)

        // The map returns the Unit from disableErrors, so viewModel.send receives one Unit per
        // click after all three errors are cleared.
        edit_contact_send.clicks()
            .map {
                disableErrors()
            }
            .`as`(autoDisposable(scopeProvider))
            .subscribe(viewModel.send)


        edit_contact_progress.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.loadingButton),
            android.graphics.PorterDuff.Mode.SRC_IN)

        // Null values are skipped so the handler only ever sees a real state.
        viewModel.output.viewState.observe(this, Observer<ViewState> {
            if (it != null) {
                handleViewState(it)
            }
        })

        viewModel.contactState.observe(this, Observer<ViewState> {
            if (it != null) {
                handleContactState(it)
            }
        })
    }
    /**
     * When a StateError has no intMessage, showStateError gets null, so the progress is hidden but
     * no dialog appears.
     */
    private fun handleViewState(state: ViewState) {
        when (state) {
            is StateLoading -> showProgress(true)
            is StateInvalid -> showInvalidFields(state)
            is StateSuccess<*> -> showSuccess(state)
            is StateError -> showStateError(state.intMessage?.let { getString(it) })

            else -> {}
        }
    }

    /**
     * An error while loading only hides the loader, which leaves the form shown and editable with
     * whatever text it holds. A success assumes its data is a ContactList.
     */
    private fun handleContactState(state: ViewState) {
        when (state) {
            is StateLoading -> showContactProgress(true)
            is StateError -> showContactProgress(false)
            is StateSuccess<*> -> fillContactForm(state.data as ContactList)

            else -> {}
        }
    }

    /**
     * Only the first contact is used, and an empty list leaves the fields unchanged. Each setText
     * fires textChanges, which pushes the loaded values into the view model inputs.
     */
    private fun fillContactForm(contactList: ContactList) {
        showContactProgress(false)
        contactList.contact
            .firstOrNull()
            ?.let {
                editText_edit_contact_fix.setText(it.phoneNumber)

                editText_edit_contact_mobile.setText(it.mobileNumber)

                editText_edit_contact_email.setText(it.email)
            }
    }


    /**
     * INVISIBLE keeps the form's space reserved while loading, so the layout does not jump when
     * the form reappears.
     */
    private fun showContactProgress(show: Boolean) {
        if (show) {
            edit_fetch_contact_progress.visibility = View.VISIBLE
            edit_contact_group.visibility = View.INVISIBLE
            edit_contact_send.visibility = View.INVISIBLE
        } else {
            edit_fetch_contact_progress.visibility = View.GONE
            edit_contact_group.visibility = View.VISIBLE
            edit_contact_send.visibility = View.VISIBLE
        }
    }

    private fun showStateError(error: String?) {
        showProgress(false)
        error?.let {
            AlertDialog.Builder(this)
                .setMessage(it)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    /**
     * A Boolean payload means the change requires disconnecting, so OK calls disconnect. Any other
     * payload closes the screen through onBackPressed. The dialog cannot be cancelled, so one of
     * these always runs.
     */
    private fun showSuccess(state: StateSuccess<*>) {
        showProgress(false)
        AlertDialog.Builder(this)
            .setTitle(R.string.edit_info_dialog_title)
            .setCancelable(false)
            .run {
                if (state.data is Boolean) {
                    setMessage(R.string.edit_info_dialog_body_with_disconnect)
                    setPositiveButton(R.string.ok) { _, _ ->
                        viewModel.disconnect()
                    }
                } else {
                    setMessage(R.string.edit_info_dialog_body)
                    setPositiveButton(R.string.ok) { _,_ ->
                        viewModel.onBackPressed()
                    }
                }
            }.show()
    }

    /**
     * state.type is matched against enum names; a type that matches none only hides the progress.
     */
    private fun showInvalidFields(state: StateInvalid) {
        showProgress(false)
        when (state.type) {
            EditContactFormField.PHONENUMBER.name -> {
                setErrorValidatingState(edit_contact_fix_til, state.error)
            }

            EditContactFormField.MOBILENUMBER.name -> {
                setErrorValidatingState(edit_contact_mobile_til, state.error)
            }

            EditContactFormField.EMAIL.name -> {
                setErrorValidatingState(edit_contact_email_til, state.error)
            }
        }
    }

    /**
     * error is a string resource id, resolved here with the activity's getString.
     */
    private fun setErrorValidatingState(textInputLayout: TextInputLayout, error: Int) {
        with(textInputLayout) {
            isErrorEnabled = true
            this.error = getString(error)
        }
    }

    /**
     * Disabling the send button and the form group while a request runs keeps the user from
     * sending again before a state comes back.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            edit_contact_send.isEnabled = false
            edit_contact_group.isEnabled = false
            edit_contact_progress.visibility = View.VISIBLE
        } else {
            edit_contact_send.isEnabled = true
            edit_contact_group.isEnabled = true
            edit_contact_progress.visibility = View.GONE
        }
    }

    private fun disableError(textInputLayout: TextInputLayout) {
        with(textInputLayout) {
            isErrorEnabled = false
            error = null
        }
    }

    private fun disableErrors() {
        disableError(edit_contact_fix_til)
        disableError(edit_contact_mobile_til)
        disableError(edit_contact_email_til)
    }

    /**
     * Attaching here and detaching in onPause means router commands are applied to this activity
     * only while it is in the foreground.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * super is not called, so back never closes the activity directly. The view model decides, and
     * closing happens only if the router's Back command reaches the navigator, which calls
     * finish().
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }
}
