/*
 * Provides a screen for editing a postal address. Each text field streams its text into the view
 * model's inputs, and the send button triggers a submit. Two LiveData streams drive the UI: one
 * reports the submit result and one loads the stored address to prefill the form. Back presses
 * from the toolbar and the device both go to the view model. Router commands reach this screen
 * through a local navigator, which is attached only between onResumeFragments and onPause.
 */
package com.fenbelia.mygfp.app.profile.address

import android.content.Intent
import android.graphics.PorterDuff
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
import com.fenbelia.mygfp.data.model.address.AddressList
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.activity_edit_address.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

class EditAddressActivity : BaseActivity(), RouterProvider {

    /**
     * Injected from the activity's Kodein injector; the RouterProvider router property returns
     * this same instance.
     */
    private val routerLocal: Router by injector.instance()
    private lateinit var viewModel: EditAddressViewModel
    private val navigatorHolder: NavigatorHolder by injector.instance()

    /**
     * Tag under which provideOverridingModule registers the ViewModelProvider.Factory binding.
     */
    override val factoryName: String get() = "edit_profile_address"

    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            // The two injected dependencies are resolved by Kodein, and the default country comes
            // from a string resource, so it follows the device locale's resources.
            EditAddressViewModelFactory(
                instance(),
                instance(),
                getString(R.string.address_default_country)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_address)
        setSupportActionBar(toolbar)

        // Must run before the toolbar listener and the Rx subscriptions below, because they all
        // dereference viewModel.
        viewModel = ViewModelProviders.of(this, factory).get(EditAddressViewModel::class.java)

        toolbar.title = getString(R.string.edit_address_toolbar_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_close)
        // The close icon defers to the view model instead of calling finish, matching the hardware
        // back handling in onBackPressed.
        toolbar.setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }

        // Each text change clears this field's error and pushes the text as a String into the
        // matching input. AutoDispose ends the subscription with scopeProvider, so no view
        // references outlive the screen.
        editText_edit_address_name.textChanges()
            .map {
                edit_address_name_til.disableError()
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.recipient)

        editText_edit_address_street.textChanges()
            .map {
                edit_address_street_til.disableError()
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.line1)

        editText_edit_address_line2.textChanges()
            .map {
                edit_address_line2_til.disableError()
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.line2)

        editText_edit_address_line3.textChanges()
            .map {
                edit_address_line3_til.disableError()
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.line3)

        editText_edit_address_zipCode.textChanges()
            .map {
                edit_address_zipCode_til.disableError()
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.zipCode)

        editText_edit_address_city.textChanges()
            .map {
                edit_address_city_til.disableError()
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.city)

        // Each click clears all field errors, and map forwards the Unit that disableErrors returns
        // into send, so stale errors vanish before new validation results arrive.
        edit_address_send.clicks()
            .map {
                disableErrors()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.send)

        // Tints only the submit spinner; the address-fetch spinner keeps its own drawable colour.
        launch_url_progress.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.loadingButton),
            PorterDuff.Mode.SRC_IN
        )

        // Null emissions are skipped, so a LiveData reset to null leaves the UI untouched.
        viewModel.output.viewState.observe(this, Observer {
            it?.let { handleViewState(it) }
        })

        viewModel.addressState.observe(this, Observer {
            it?.let { handleAddressState(it) }
        })
    }

    private fun handleViewState(viewState: ViewState) {
        // States other than these four are ignored. A StateError without a message resource only
        // hides the progress, with no dialog.
        when (viewState) {
            is StateLoading -> showProgress(true)
            is StateInvalid -> showInvalidFields(viewState)
            is StateSuccess<*> -> showSuccess()
            is StateError -> showStateError(viewState.intMessage?.let { getString(it) })

            else -> {}
        }
    }

    /**
     * Progress is hidden before the null check, so the form is usable again even when no message
     * is shown.
     */
    private fun showStateError(error: String?) {
        showProgress(false)
        error?.let {
            AlertDialog.Builder(this)
                .setMessage(error)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it hands control to the view
     * model's back handling.
     */
    private fun showSuccess() {
        showProgress(false)
        AlertDialog.Builder(this)
            .setTitle(R.string.edit_info_dialog_title)
            .setMessage(R.string.edit_info_dialog_body)
            .setPositiveButton(R.string.ok) { _, _ ->
                viewModel.onBackPressed()
            }
            .setCancelable(false)
            .show()
    }

    private fun showInvalidFields(state: StateInvalid) {
        showProgress(false)

        // The type string is matched against enum constant names, for example "CITY" marks the
        // city field. An unmatched type shows no error, but the form is still re-enabled.
        when (state.type) {
            EditAddressFormField.RECIPIENT.name -> edit_address_name_til.setErrorValidatingState(state.error)
            EditAddressFormField.LINE1.name -> edit_address_street_til.setErrorValidatingState(state.error)
            EditAddressFormField.LINE2.name -> edit_address_line2_til.setErrorValidatingState(state.error)
            EditAddressFormField.LINE3.name -> edit_address_line3_til.setErrorValidatingState(state.error)
            EditAddressFormField.CITY.name -> edit_address_city_til.setErrorValidatingState(state.error)
            EditAddressFormField.ZIPCODE.name -> edit_address_zipCode_til.setErrorValidatingState(state.error)
        }
    }

    /**
     * errorRes is a string resource id, resolved through the activity's getString.
     */
    private fun TextInputLayout.setErrorValidatingState(errorRes: Int) {
        isErrorEnabled = true
        error = getString(errorRes)
    }

    /**
     * While sending, the button and the field group are disabled to block repeat submits. Any
     * later result state re-enables them.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            edit_address_send.isEnabled = false
            edit_address_group.isEnabled = false
            launch_url_progress.visibility = View.VISIBLE
        } else {
            edit_address_send.isEnabled = true
            edit_address_group.isEnabled = true
            launch_url_progress.visibility = View.GONE
        }
    }

    /**
     * Clears both the flag and the text, so the layout does not keep space for an empty error
     * line.
     */
    private fun TextInputLayout.disableError() {
        isErrorEnabled = false
        error = null
    }

    private fun disableErrors() {
        edit_address_name_til.disableError()
        edit_address_street_til.disableError()
        edit_address_line2_til.disableError()
        edit_address_line3_til.disableError()
        edit_address_city_til.disableError()
        edit_address_zipCode_til.disableError()
    }

    /**
     * Separate from handleViewState: this tracks fetching the existing address. On error, the form
     * is simply revealed with whatever it holds.
     */
    private fun handleAddressState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> showAddressProgress(true)
            is StateError -> showAddressProgress(false)
            is StateSuccess<*> -> {
                // Assumes the success payload is an AddressList; any other type throws
                // ClassCastException here.
                val addressList = viewState.data as AddressList
                fillAddressForm(addressList)
            }

            else -> {}
        }
    }

    private fun fillAddressForm(addressList: AddressList) {
        showAddressProgress(false)
        // Only the first address is used, and an empty list leaves the form as it is. Each setText
        // fires textChanges, so prefilled values also reach the view model inputs.
        addressList.list.firstOrNull()?.let { address ->
            editText_edit_address_name.setText(address.recipient)
            editText_edit_address_street.setText(address.line1)
            // Null optional lines become empty text instead of the literal string "null".
            editText_edit_address_line2.setText(address.line2 ?: "")
            editText_edit_address_line3.setText(address.line3 ?: "")
            editText_edit_address_zipCode.setText(address.zipCode)
            editText_edit_address_city.setText(address.city)
        }
    }

    /**
     * INVISIBLE hides the form but keeps its layout space, while the spinner uses GONE, so the
     * form does not jump when it reappears.
     */
    private fun showAddressProgress(show: Boolean) {
        if (show) {
            edit_fetch_address_progress.visibility = View.VISIBLE
            edit_address_group.visibility = View.INVISIBLE
            edit_address_send.visibility = View.INVISIBLE
        } else {
            edit_fetch_address_progress.visibility = View.GONE
            edit_address_group.visibility = View.VISIBLE
            edit_address_send.visibility = View.VISIBLE
        }
    }

    override val router: Router get() = routerLocal

    /**
     * The navigator is attached only once fragments have resumed and is removed in onPause, so
     * this activity does not apply router commands while it is in the background.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    private val navigator: Navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            // Back closes the screen. Replace is handled only for the "login_screen" key; other
            // keys and command types are ignored.
            when (command) {
                is Back -> finish()
                is Replace -> when (command.screenKey) {
                    "login_screen" -> {
                        // Open login in a fresh task so the edited screens cannot be reached by going back
                        val loginIntent = Intent(this@EditAddressActivity, LoginActivity::class.java)
                        // Android applies FLAG_ACTIVITY_CLEAR_TASK only together with
                        // FLAG_ACTIVITY_NEW_TASK, so both flags are needed.
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(loginIntent)
                        // Finishes explicitly after starting login, in addition to the task clear.
                        finish()
                    }
                }
            }
        }
    }

    /**
     * super is not called, so the back key never closes the screen directly; the view model
     * decides, through the router.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }
}
