/*
 * Lets a user set a new password, using a token taken from the launching intent. The two password
 * fields and the send button are bound with RxBinding streams, disposed through scopeProvider,
 * into the view model's inputs. The view model answers with ViewState values, observed through
 * LiveData, that toggle the progress bar, mark a field invalid or open a dialog. The OK button on
 * either dialog calls goToLogin, and navigation comes back as Cicerone commands that the local
 * navigator applies only while it is attached, between onResumeFragments and onPause.
 */
package com.fenbelia.mygfp.app.idrecovery.passwordrecovery

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.ViewModelProvider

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
import com.uber.autodispose.autoDispose as autoDisposable

import kotlinx.android.synthetic.main.activity_password_recovery.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

class PasswordRecoveryActivity : BaseActivity(), RouterProvider {

    private lateinit var viewModel: PasswordRecoveryViewModel

    /**
     * Read on first use, which happens when the factory provider runs; a missing extra becomes an
     * empty string rather than null.
     */
    internal val token: String by lazy {
        intent.getStringExtra(TOKEN) ?: ""
    }

    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()

    /**
     * Back closes the screen. A Replace with the login key opens LoginActivity and finishes this
     * one, so this screen does not stay in the back stack. Every other command or screen key is
     * ignored.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command?) {
            when (command) {
                is Back -> finish()
                is Replace -> {
                    when (command.screenKey) {
                        "login_screen" -> {
                            startActivity(LoginActivity.newInstance(this@PasswordRecoveryActivity))
                            finish()
                        }
                    }
                }
            }
        }
    }

    override val factoryName: String get() = "forget_password_screen"

    /**
     * The provider builds a new factory on each lookup, passing the token as it stands at that
     * moment.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName)
            .with(provider { PasswordRecoveryViewModelFactory(instance(), instance(), token) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_recovery)

        viewModel = ViewModelProviders.of(this, factory).get(PasswordRecoveryViewModel::class.java)

        toolbar.title = getString(R.string.init_password_recovery_toolbar_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_close)
        // The close icon does not finish the activity directly; it goes through the view model
        // like a hardware back press.
        toolbar.setNavigationOnClickListener { viewModel.input.onBackPressed() }

        // Each edit clears this field's error before the text reaches the view model, so a stale
        // message disappears as soon as the user types.
        editText_password_recovery_password.textChanges()
            .map {
                disableError(password_recovery_password_til)
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.password)

        editText_password_recovery_password_repeat.textChanges()
            .map {
                disableError(password_recovery_password_repeat_til)
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.repeatPassword)

        // Mapping each click through disableErrors clears both field errors and sends Unit to
        // viewModel.send, so old errors are gone before the new result arrives.
        password_recovery_send.clicks()
            .map { disableErrors() }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.send)

        password_recovery_progress.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.loadingButton), PorterDuff.Mode.SRC_IN
        )

        // Null values from the LiveData are skipped.
        viewModel.output.viewState.observe(this, Observer { it?.let { handleViewState(it) } })
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> showProgress(true)
            is StateInvalid -> showInvalidFields(viewState)
            is StateSuccess<*> -> showSuccess()
            is StateError -> showStateError(viewState.intMessage?.let { getString(it) })
            else -> {}
        }
    }

    private fun showStateError(error: String?) {
        showProgress(false)
        // With no message the user stays on the form; only the dialog's OK button leads to login.
        error?.let {
            AlertDialog.Builder(this)
                .setMessage(error)
                .setPositiveButton(R.string.ok) { _, _ -> viewModel.goToLogin() }
                .setCancelable(false)
                .show()
        }
    }

    private fun showSuccess() {
        showProgress(false)
        AlertDialog.Builder(this)
            .setTitle(R.string.edit_info_dialog_title)
            .setMessage(R.string.edit_info_dialog_body)
            .setPositiveButton(R.string.ok) { _, _ -> viewModel.goToLogin() }
            .setCancelable(false)
            .show()
    }

    private fun showInvalidFields(state: StateInvalid) {
        showProgress(false)
        // state.type is compared with the enum names. Any other type only re-enables the form.
        when (state.type) {
            PasswordRecoveryFormField.PASSWORD.name -> {
                setErrorValidatingState(password_recovery_password_til, state.error)
            }
            PasswordRecoveryFormField.REPEATPASSWORD.name -> {
                setErrorValidatingState(password_recovery_password_repeat_til, state.error)
            }
        }
    }

    private fun setErrorValidatingState(textInputLayout: TextInputLayout, @StringRes error: Int) {
        textInputLayout.run {
            isErrorEnabled = true
            setError(this@PasswordRecoveryActivity.getString(error))
        }
    }

    /**
     * While loading, both the send button and the field group are disabled, which blocks repeated
     * sends until a result state arrives.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            password_recovery_send.setEnabled(false)
            password_recovery_group.setEnabled(false)
            password_recovery_progress.visibility = View.VISIBLE
        } else {
            password_recovery_send.setEnabled(true)
            password_recovery_group.setEnabled(true)
            password_recovery_progress.visibility = View.GONE
        }
    }

    private fun disableError(textInputLayout: TextInputLayout) {
        textInputLayout.apply {
            isErrorEnabled = false
            error = null
        }
    }

    private fun disableErrors() {
        disableError(password_recovery_password_til)
        disableError(password_recovery_password_repeat_til)
    }

    override val router: Router get() = routerLocal

    /**
     * The navigator is attached in onResumeFragments and removed in onPause, so commands are
     * applied only while the activity is resumed.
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
     * super is not called, so the activity closes only if the view model issues Back.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    companion object {
        /**
         * Intent extra key for the recovery token read by token.
         */
        const val TOKEN = "token"
    }
}
