/*
 * Drives the first password-recovery screen. It forwards the ID field, the ssNumber field and
 * send-button clicks into the view model, and renders the view model's ViewState stream as a
 * spinner, field errors, an error dialog or a success dialog. Each edit clears that field's error
 * before the text is passed on, and each send clears both. Back navigation always goes through the
 * view model's router, whose Back command reaches this activity's navigator only between
 * onResumeFragments and onPause.
 */
package com.fenbelia.mygfp.app.idrecovery.passwordrecovery.init

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.github.salomonbrys.kodein.*
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ValidationType
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.registration.RegistrationValidationType
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.autoDispose as autoDisposable
import kotlinx.android.synthetic.main.activity_init_password_recovery.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

class InitPasswordRecoveryActivity : BaseActivity(), RouterProvider {

    private lateinit var viewModel : InitPasswordRecoveryViewModel
    private val routerLocal : Router by injector.instance()
    private val navigatorHolder : NavigatorHolder by injector.instance()
    /**
     * Handles only Back, by finishing the activity. Any other command reaching this navigator is
     * ignored.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command?) {
            when (command) {
                is Back -> finish()
            }
        }
    }

    /**
     * The same string tags the factory binding in provideOverridingModule, so the two must stay
     * equal.
     */
    override val factoryName: String
        get() = "init_forget_password_screen"

    /**
     * A provider binding, so each lookup builds a new factory from the injected Router and
     * UserUseCase.
     */
    override fun provideOverridingModule(): Kodein.Module = Kodein.Module(allowSilentOverride = false) {
        bind<ViewModelProvider.Factory>(tag = factoryName) with provider {
            val router: Router = instance()
            val userUseCase: UserUseCase = instance()
            InitPasswordRecoveryViewModelFactory(router, userUseCase)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_init_password_recovery)
        // ViewModelProviders keeps the same view model across configuration changes, so the
        // subscriptions below feed the retained instance.
        viewModel = ViewModelProviders.of(this, factory).get(InitPasswordRecoveryViewModel::class.java)

        toolbar.title = getString(R.string.init_password_recovery_toolbar_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { viewModel.input.onBackPressed() }

        // RxBinding's textChanges emits the current text on subscribe. So the view model receives
        // the initial value at once, and the error is cleared once at start.
        editText_init_password_recovery_name.textChanges()
            .map {
                disableError(init_password_recovery_id_til)
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.id)

        editText_init_password_recovery_ss.textChanges()
            .map {
                disableError(init_password_recovery_ss_til)
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.ssNumber)

        //Recovery password transfer
        init_password_recovery_send.clicks()
            .map {
                // disableErrors returns Unit, so send gets one Unit per click, after both field
                // errors are cleared.
                disableErrors()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.send)

        init_password_recovery_progress.indeterminateDrawable
            .setColorFilter(ContextCompat.getColor(this, R.color.loadingButton), PorterDuff.Mode.SRC_IN)


        // The header string must hold two "##" markers that split it into three parts. For
        // example, "Enter ##ID## now" gives "Enter ", "ID" and " now". The middle part is spanned
        // bold and the outer parts medium.
        try {
            val boldFont = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
            val mediumFont = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)
            val text = getString(R.string.init_password_recovery_header).split("##")
            val textString = SpannableStringBuilder()
            textString.append(text[0])
            textString.setSpan(CustomTypefaceSpan("", mediumFont!!), 0, textString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textString.append(text[1])
            // The span start is the length before this append. For example, total 9 minus part
            // length 2 gives a span from 7 to 9.
            textString.setSpan(CustomTypefaceSpan("", boldFont!!), textString.length - text[1].length, textString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textString.append(text[2])
            textString.setSpan(CustomTypefaceSpan("", mediumFont), textString.length - text[2].length, textString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            init_password_recovery_header.text = textString

        } catch (e: Exception) {
            // Reached if the string has fewer than three parts (indexing throws) or a font loads
            // as null. The text is then shown unstyled with the markers removed.
            init_password_recovery_header.text = getString(R.string.init_password_recovery_header).replace("##","")
        }

        // Observation is bound to this activity's lifecycle. Null states are skipped.
        viewModel.output.viewState.observe(this, Observer<ViewState> { state ->
            state?.let { handleViewState(it) }
        })
    }

    /**
     * Only the four listed state kinds have an effect. Success data is cast to
     * RegistrationValidationType, which fails for any other payload.
     */
    private fun handleViewState(viewState : ViewState) {
        when (viewState) {
            is StateLoading -> showProgress(true)
            is StateInvalid -> showInvalidFields(viewState)
            is StateSuccess<*> -> showSuccess(viewState.data as RegistrationValidationType)
            is StateError -> showStateError(viewState.intMessage?.let { getString(it) })
            else -> {}
        }
    }

    /**
     * The spinner is hidden even when there is no message to show.
     */
    private fun showStateError(error: String?) {
        showProgress(false)
        if (error != null)
            AlertDialog.Builder(this)
                .setMessage(error)
                .setPositiveButton(R.string.ok, null)
                .show()
    }

    private fun showSuccess(data: RegistrationValidationType) {
        // The type is compared with the localized text of ValidationType.MAIL. Any other value
        // selects the paper message.
        val messageDialog = if(data.type == getString(ValidationType.MAIL.value)) R.string.init_password_recovery_dialog_body_mail else R.string.init_password_recovery_dialog_body_paper
        showProgress(false)
        AlertDialog.Builder(this)
            .setTitle(R.string.init_password_recovery_dialog_title)
            .setMessage(messageDialog)
            .setPositiveButton(R.string.ok) { _, _ -> viewModel.onBackPressed() }
            .show()
    }

    private fun showInvalidFields(viewState : StateInvalid) {
        showProgress(false)
        // Matches on the enum constant's name. Any other type shows no field error, but the
        // spinner is still hidden.
        when (viewState.type) {
            InitPasswordRecoveryFormField.SSNUMBER.name -> {
                setErrorValidatingState(init_password_recovery_ss_til, viewState.error)
            }
            InitPasswordRecoveryFormField.ID.name -> {
                setErrorValidatingState(init_password_recovery_id_til, viewState.error)
            }
        }
    }

    private fun setErrorValidatingState(textInputLayout: TextInputLayout, error: Int) {
        textInputLayout.apply {
            isErrorEnabled = true
            this.error = getString(error)
        }
    }

    /**
     * Disables the send button and the field group while loading, so no second send is possible
     * until a result arrives.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            init_password_recovery_send.isEnabled = false
            init_password_recovery_group.isEnabled = false
            init_password_recovery_progress.visibility = View.VISIBLE
        } else {
            init_password_recovery_send.isEnabled = true
            init_password_recovery_group.isEnabled = true
            init_password_recovery_progress.visibility = View.GONE
        }
    }

    private fun disableError(textInputLayout: TextInputLayout) {
        textInputLayout.apply {
            isErrorEnabled = false
            error = null
        }
    }

    private fun disableErrors() {
        disableError(init_password_recovery_id_til)
        disableError(init_password_recovery_ss_til)
    }

    override val router: Router get() = routerLocal

    /**
     * The navigator is attached only once fragments have resumed. Until then, no router command
     * reaches this activity.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Detached before super.onPause so a paused activity does not execute commands.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * super is not called. Leaving the screen depends on the view model sending a Back command to
     * the navigator.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }
}
