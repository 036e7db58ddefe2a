/*
 * Runs the second registration step: it streams the password, repeated password and id fields into
 * the view model's inputs and renders two LiveData states, one for loading data needed before the
 * form (viewStateId) and one for the result of sending it (viewState). The view model navigates
 * through a Cicerone router, whose commands this screen's navigator applies only between
 * onResumeFragments and onPause. The id chosen on the id screen comes back through a router result
 * listener keyed by REQUEST_ID, registered in onCreate and removed in onDestroy. The intent token
 * reaches the view model through the factory bound in provideOverridingModule.
 */
package com.fenbelia.mygfp.app.registration.validation

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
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
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.registration.validation.id.RegistrationIdActivity
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.uber.autodispose.AutoDispose.autoDisposable

import java.util.concurrent.TimeUnit

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace
import ru.terrakok.cicerone.result.ResultListener

class RegistrationValidationActivity : BaseActivity(), RouterProvider {

    /**
     * Falls back to an empty string when the extra is absent; being lazy, it is read on first use,
     * when the factory provider runs or a Forward command is applied.
     */
    private val token: String by lazy { intent.getStringExtra(TOKEN) ?: "" }
    private lateinit var viewModel: RegistrationValidationViewModel
    private val routerLocal by instance<Router>()
    private val navigatorHolder by instance<NavigatorHolder>()
    /**
     * Reacts only to Back, Replace to "login_screen" and Forward to "registration_id_screen"; any
     * other command or screen key does nothing.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> finish()
                is Replace -> when (command.screenKey) {
                    "login_screen" -> {
                        // Finishing after starting login takes this screen off the back stack.
                        startActivity(LoginActivity.newInstance(this@RegistrationValidationActivity))
                        finish()
                    }
                }
                is Forward -> {
                    when (command.screenKey) {
                        "registration_id_screen" -> {
                            // Passes REQUEST_ID, the token and the command's transition data to
                            // the id screen, so its result arrives at the listener registered in
                            // onCreate.
                            this@RegistrationValidationActivity.startActivity(
                                    RegistrationIdActivity.newInstance(this@RegistrationValidationActivity, REQUEST_ID, token, command.transitionData as List<String>))
                        }
                    }
                }
            }

        }

    }

    /**
     * Binds the view model factory under the tag returned by factoryName, building it with the
     * router, the user use case and this screen's token.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            val routerLocal = instance<Router>()
            val userUseCase = instance<UserUseCase>()
            RegistrationValidationViewModelFactory(routerLocal, userUseCase, token)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validation_registration)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Must happen before the subscriptions below, which all feed this view model's inputs.
        viewModel = ViewModelProviders.of(this, factory).get(RegistrationValidationViewModel::class.java)
        findViewById<Toolbar>(R.id.toolbar).run {
            setTitle(getString(R.string.title_registration_validation))
            setNavigationIcon(ContextCompat.getDrawable(this@RegistrationValidationActivity, R.drawable.ic_close))
            // The close icon goes through the same input as the system back button, so the view
            // model alone decides what leaving means.
            setNavigationOnClickListener {
                viewModel.input.onBackPressed()
            }
        }
        //INPUT
        RxTextView.textChanges(findViewById(R.id.registration_validation_password_edit_text)).map {
            // Clearing the field's error on every change makes a stale validation message
            // disappear as soon as the user edits that field.
            findViewById<TextInputLayout>(R.id.registration_validation_password_til).disableError()
            return@map it.toString()
        }.`as`(autoDisposable(scopeProvider)).subscribe(viewModel.input.password)

        RxTextView.textChanges(findViewById(R.id.registration_validation_password_repeat_edit_text)).map {
            findViewById<TextInputLayout>(R.id.registration_validation_password_repeat_til).disableError()
            return@map it.toString()
        }.`as`(autoDisposable(scopeProvider)).subscribe(viewModel.input.repeatPassword)

        RxTextView.textChanges(findViewById(R.id.registration_validation_id_edit_text)).map {
            findViewById<TextInputLayout>(R.id.registration_validation_id_till).disableError()
            return@map it.toString()
        }.`as`(autoDisposable(scopeProvider)).subscribe(viewModel.input.id)

        // Debounce emits only after 150 ms without further taps, so a burst of taps calls
        // onIdSelected once.
        RxView.clicks(findViewById(R.id.registration_validation_id_edit_text)).map(AnyToUnit).debounce(150, TimeUnit.MILLISECONDS).`as`(autoDisposable(scopeProvider)).subscribe {
            viewModel.input.onIdSelected()
        }

        // disableErrors returns Unit, so the stream still emits Unit into send; clearing all
        // errors first means only errors from this attempt are shown.
        RxView.clicks(findViewById(R.id.registration_validation_send)).map(AnyToUnit).map {
            disableErrors()
        }.`as`(autoDisposable(scopeProvider)).subscribe(viewModel.send)

        findViewById<ProgressBar>(R.id.registration_validation_progress).run {
            indeterminateDrawable.setColorFilter(ContextCompat.getColor(this@RegistrationValidationActivity, R.color.loadingButton), android.graphics.PorterDuff.Mode.SRC_IN)
        }
        // The header resource is split on "##" into three parts, the outer two in the medium font
        // and the middle in bold. For "A##B##C", parts are A, B, C and the spans cover [0,1)
        // medium, [1,2) bold, [2,3) medium; each span start is the builder length minus the part
        // just appended.
        try {
            val typeface = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
            val typefaceMedium = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)
            val unparsedText: String = (getString(R.string.registration_header_step2))
            val parts = unparsedText.split("##")
            val builder = SpannableStringBuilder()
            val segment1 = parts[0]
            builder.append(segment1)
            builder.setSpan(CustomTypefaceSpan("", typefaceMedium!!), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val segment2 = parts[1]
            builder.append(segment2)
            builder.setSpan(CustomTypefaceSpan("", typeface!!), builder.length - parts[1].length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val segment3 = parts[2]
            builder.append(segment3)
            builder.setSpan(CustomTypefaceSpan("", typefaceMedium), builder.length - parts[2].length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.registration_validation_header).text = builder
        } catch (ex: Exception) {
            // Reached when the string has fewer than three parts or a font fails to load; the
            // header then shows plain text with the markers removed.
            findViewById<TextView>(R.id.registration_validation_header).text = getString(R.string.registration_header_step2).replace("##", "")
        }
        // Only String results are applied; setText fires the id field's textChanges stream, so the
        // view model's id input updates and the field's error is cleared too.
        routerLocal.setResultListener(REQUEST_ID, object : ResultListener {
            override fun onResult(data: Any?) {
                if (data != null && data is String) {
                    findViewById<TextInputEditText>(R.id.registration_validation_id_edit_text).setText(data)
                }
            }
        })
        // OUTPUT
        viewModel.output.viewState
                .observe(this, Observer { state ->
                    state?.let { handleViewState(it) }
                })
        // This second state controls whether the form is visible while its preliminary data loads,
        // separate from the send progress.
        viewModel.viewStateId.observe(this, Observer { state ->
            state?.let { handleViewStateId(it) }
        })
    }

    /**
     * Loading hides the whole form and Success shows it again. An error with a message opens a
     * non-cancelable dialog: the invalid-token message offers only OK to login, any other offers
     * retry or cancel to login. An error without a message shows nothing and the form stays
     * hidden.
     */
    private fun handleViewStateId(state: ViewState) {
        when (state) {
            is StateSuccess<*> -> {
                (findViewById<ProgressBar>(R.id.registration_id_progress)).visibility = View.GONE
                showForm(true)
            }
            is StateLoading -> {
                (findViewById<ProgressBar>(R.id.registration_id_progress)).visibility = View.VISIBLE
                showForm(false)
            }
            is StateError -> {
                (findViewById<ProgressBar>(R.id.registration_id_progress)).visibility = View.GONE
                state.intMessage?.let {
                    val messageToShow = it
                    val alert = AlertDialog.Builder(this)
                            .setMessage(messageToShow)
                            .run {
                                if (messageToShow == R.string.the_token_is_not_valid) {
                                    setPositiveButton(R.string.ok, { di, i ->
                                        viewModel.goToLogin()
                                    })
                                } else {
                                    setPositiveButton(R.string.registration_id_retry, { di, i ->
                                        viewModel.retry()
                                    }).setNegativeButton(R.string.cancel, { di, i ->
                                        viewModel.goToLogin()
                                    })
                                }

                            }.setCancelable(false)
                    alert.show()
                }
            }
            else -> {}
        }

    }

    /**
     * Renders the send result. An error dialog always leads to login. For StateInvalid, state.type
     * is matched against the field enum names to pick which layout shows the error; an unmatched
     * type only hides the progress.
     */
    private fun handleViewState(state: ViewState) {
        when (state) {
            is StateSuccess<*> -> {
                showSuccess()
            }
            is StateLoading -> {
                showProgress(true)
            }
            is StateError -> {
                showProgress(false)
                state.intMessage?.let {
                    val messageToShow: Int = it
                    val alert = AlertDialog.Builder(this)
                            .setMessage(messageToShow)
                            .setPositiveButton(R.string.ok, { di, i ->
                                viewModel.goToLogin()
                            }).setCancelable(false)
                    alert.show()
                }
            }
            is StateInvalid -> {
                showProgress(false)
                when (state.type) {
                    RegistrationValidationFormField.ID.name -> {
                        (findViewById<TextInputLayout>(R.id.registration_validation_id_till)).setErrorValidatingState(state.error)
                    }
                    RegistrationValidationFormField.PASSWORD.name -> {
                        (findViewById<TextInputLayout>(R.id.registration_validation_password_til)).setErrorValidatingState(state.error)
                    }
                    RegistrationValidationFormField.REPEATPASSWORD.name -> {
                        (findViewById<TextInputLayout>(R.id.registration_validation_password_repeat_til)).setErrorValidatingState(state.error)
                    }
                }

            }
            else -> {}
        }

    }

    /**
     * error is a string resource id resolved here; enabling the error first makes the layout show
     * the message.
     */
    private fun TextInputLayout.setErrorValidatingState(error: Int) {
        this.isErrorEnabled = true
        this.error = getString(error)
    }

    /**
     * Hides the progress before the dialog; the dialog cannot be dismissed without OK, which leads
     * to login.
     */
    private fun showSuccess() {
        showProgress(false)
        AlertDialog.Builder(this)
                .setTitle(R.string.registration_success_title)
                .setMessage(R.string.registration_success_body)
                .setPositiveButton(R.string.ok, { di, i ->
                    viewModel.goToLogin()
                }).setCancelable(false)
                .show()
    }


    /**
     * Clears all three fields, used before each send.
     */
    private fun disableErrors() {
        (findViewById<TextInputLayout>(R.id.registration_validation_id_till)).disableError()
        (findViewById<TextInputLayout>(R.id.registration_validation_password_til)).disableError()
        (findViewById<TextInputLayout>(R.id.registration_validation_password_repeat_til)).disableError()
    }

    /**
     * Resets both the flag and the text, the inverse of setErrorValidatingState.
     */
    private fun TextInputLayout.disableError() {
        this.isErrorEnabled = false
        this.error = null
    }

    /**
     * While sending, the send button and field group are disabled and the send progress bar is
     * shown; false restores both.
     */
    private fun showProgress(isInProgress: Boolean) {
        if (isInProgress) {
            (findViewById<TextView>(R.id.registration_validation_send)).isEnabled = false
            (findViewById<Group>(R.id.registration_validation_group)).isEnabled = false
            (findViewById<ProgressBar>(R.id.registration_validation_progress)).visibility = View.VISIBLE
        } else {
            (findViewById<TextView>(R.id.registration_validation_send)).isEnabled = true
            (findViewById<Group>(R.id.registration_validation_group)).isEnabled = true
            (findViewById<ProgressBar>(R.id.registration_validation_progress)).visibility = View.GONE
        }
    }

    /**
     * Both branches hide the send progress bar; the id-loading progress bar is handled by
     * handleViewStateId, not here.
     */
    private fun showForm(showForm: Boolean) {
        if (showForm) {
            (findViewById<TextView>(R.id.registration_validation_send)).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.registration_validation_header)).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.textView2)).visibility = View.VISIBLE
            (findViewById<Group>(R.id.registration_validation_group)).visibility = View.VISIBLE
            (findViewById<ProgressBar>(R.id.registration_validation_progress)).visibility = View.GONE
        } else {
            (findViewById<TextView>(R.id.registration_validation_send)).visibility = View.GONE
            (findViewById<TextView>(R.id.registration_validation_header)).visibility = View.GONE
            (findViewById<TextView>(R.id.textView2)).visibility = View.GONE
            (findViewById<Group>(R.id.registration_validation_group)).visibility = View.GONE
            (findViewById<ProgressBar>(R.id.registration_validation_progress)).visibility = View.GONE
        }
    }

    /**
     * Attaching here and detaching in onPause means router commands are not applied by this
     * navigator while the screen is paused.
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
     * super is not called, so back does not finish the activity directly; it closes only if the
     * view model issues a Back command.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    /**
     * The same tag under which provideOverridingModule binds this screen's factory.
     */
    override val factoryName: String get() = "registration_validation_screen"

    /**
     * Exposes the injected router through RouterProvider.
     */
    override val router: Router get() = routerLocal

    override fun onDestroy() {
        // Removing the listener keeps the router from calling back into this destroyed activity's
        // views.
        routerLocal.removeResultListener(REQUEST_ID)
        super.onDestroy()
    }

    companion object {
        /**
         * Shared by the Forward to the id screen and the result listener, so the id result is
         * routed back to this screen.
         */
        private const val REQUEST_ID = 1
        /**
         * Intent extra key read by the token property.
         */
        val TOKEN: String = "token"
    }
}
