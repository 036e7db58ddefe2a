/*
 * Runs an Android screen for changing a password. Three text fields and a send button feed Rx
 * streams into an EditPasswordViewModel, and that view model's view-state LiveData drives a
 * progress spinner, per-field errors and result dialogs. Navigation goes through a Cicerone Router
 * taken from the injector. The local Navigator is attached only between onResumeFragments and
 * onPause, so this activity acts on router commands only while it is resumed. The view-model
 * factory is bound in the overriding module under factoryName, and onCreate needs it before any
 * view is subscribed.
 */
package com.fenbelia.mygfp.app.profile.password

import android.content.DialogInterface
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
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.activity_edit_password.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

class EditPasswordActivity: BaseActivity(), RouterProvider {

    private val routerLocal by injector.instance<Router>()
    private val navigatorHolder by injector.instance<NavigatorHolder>()

    override val router: Router
        get() = routerLocal

    /**
     * Back finishes this activity, and Replace with the "login_screen" key opens LoginActivity.
     * Any other command or screen key is ignored.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            if (command is Back) {
                finish()
            } else if (command is Replace) {
                val intent: Intent?
                 when (command.screenKey) {
                     "login_screen" -> {
                         // Start the login screen as a fresh task
                         intent = Intent(this@EditPasswordActivity, LoginActivity::class.java)
                         // CLEAR_TASK only works together with NEW_TASK. Together they remove
                         // every activity from the task, so pressing back on the login screen
                         // cannot return here.
                         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                         startActivity(intent)
                         finish()
                     }
                 }
            }
        }
    }

    /**
     * Each of the three instance() arguments is resolved by type from the container. Because this
     * is a provider binding, a new factory is built every time it is retrieved.
     */
    override fun provideOverridingModule() = Kodein.Module(allowSilentOverride = false) {

        bind<ViewModelProvider.Factory>(factoryName) with provider {
            EditPasswordViewModelFactory(
                instance(),
                instance(),
                instance()
            )
        }
    }

    private lateinit var viewModel: EditPasswordViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_password)

        setSupportActionBar(toolbar)

        // This must be assigned before the subscriptions below, because they push into
        // viewModel.input and viewModel.send.
        viewModel = ViewModelProviders.of(this, factory)[EditPasswordViewModel::class.java]

        toolbar.setTitle(getString(R.string.edit_password_toolbar_title))
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_close))
        toolbar.setNavigationOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                viewModel.input.onBackPressed()
            }
        })

        // RxBinding emits the current text on subscribe and then one value per edit. Each value
        // first clears this field's error and then reaches the view model as a String. AutoDispose
        // ends the subscription with scopeProvider.
        editText_edit_password_old.textChanges()
            .map { edit_password_old_til.disableError(); it.toString() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.oldPassword)

        editText_edit_password_new.textChanges()
            .map { edit_password_new_til.disableError(); it.toString() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.newPassword)

        editText_edit_password_repeat.textChanges()
            .map { edit_password_repeat_til.disableError(); it.toString() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.newPasswordRepeat)

        // disableErrors returns Unit, so each click clears all three field errors and sends Unit
        // to viewModel.send.
        edit_password_send.clicks()
            .map { disableErrors() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.send)

        val loadingColor = ContextCompat.getColor(this, R.color.loadingButton)
        edit_password_progress.indeterminateDrawable.setColorFilter(loadingColor, PorterDuff.Mode.SRC_IN)

        // LiveData may deliver null, so null states are skipped.
        viewModel.output.viewState.observe(this, Observer {
            it?.let { handleViewState(it) }
        })
    }

    private fun handleViewState(viewState: ViewState) {
        // Other ViewState subtypes are ignored. A StateError whose intMessage is null becomes a
        // null string, which hides the progress but shows no dialog.
        when(viewState) {
            is StateLoading -> { showProgress(true) }
            is StateInvalid -> { showInvalidFields(viewState) }
            is StateSuccess<*> -> { showSuccess() }
            is StateError -> { showStateError(viewState.intMessage?.let { i -> getString(i) }) }

            else -> {}
        }
    }

    private fun showStateError(error: String?) {
        showProgress(false)

        error?.let {
            AlertDialog.Builder(this).apply {
                setMessage(it)
                setPositiveButton(R.string.ok, null)
            }.show()
        }
    }

    private fun showSuccess() {
        showProgress(false)

        AlertDialog.Builder(this).apply {
            setTitle(R.string.edit_info_dialog_title)
            setMessage(R.string.edit_info_dialog_body)
            // This calls viewModel.onBackPressed rather than input.onBackPressed. Because the
            // dialog is not cancelable, OK is the only way to dismiss it.
            setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, which ->
                viewModel.onBackPressed()
            })
            setCancelable(false)
        }.show()
    }

    private fun showInvalidFields(viewState: StateInvalid) {
        showProgress(false)

        // The state's type string is compared with enum constant names. A type that matches none
        // of them hides the progress and marks no field.
        if (viewState.type == EditPasswordFormField.OLDPASSWORD.name) {
            edit_password_old_til.setErrorValidatingState(viewState.error)
        } else if (viewState.type == EditPasswordFormField.NEWPASSWORD.name) {
            edit_password_new_til.setErrorValidatingState(viewState.error)
        } else if (viewState.type == EditPasswordFormField.REPEATNEWPASSWORD.name) {
            edit_password_repeat_til.setErrorValidatingState(viewState.error)
        }
    }

    /**
     * error is a string resource id, resolved here with the activity's getString.
     */
    private fun TextInputLayout.setErrorValidatingState(error: Int) {
        isErrorEnabled = true
        setError(getString(error))
    }

    /**
     * While loading, the send button and the group are disabled so the form cannot be sent twice.
     * The button and group are re-enabled whenever progress is hidden.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            edit_password_send.isEnabled = false
            edit_password_group.isEnabled = false
            edit_password_progress.visibility = View.VISIBLE
        } else {
            edit_password_send.isEnabled = true
            edit_password_group.isEnabled = true
            edit_password_progress.visibility = View.GONE
        }
    }

    private fun TextInputLayout.disableError() {
        isErrorEnabled = false
        error = null
    }

    private fun disableErrors() {
        edit_password_old_til.disableError()
        edit_password_new_til.disableError()
        edit_password_repeat_til.disableError()
    }

    /**
     * This pairs with onPause, so the navigator is attached only while the activity is resumed.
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
     * super is not called, so system back never closes the activity directly. It closes only when
     * the view model issues a Back command to the navigator.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    /**
     * This tag must match the name used for the factory binding in provideOverridingModule.
     */
    override val factoryName: String
        get() = "edit_profile_password"
}
