/*
 * Runs the registration request form: each text field streams its text into the view model's
 * inputs, the date picker pushes a DateTime, and the send button clears field errors before
 * emitting into viewModel.send. The view model's viewState LiveData then drives the screen: a
 * progress indicator, per-field errors, a success dialog or an error dialog. Navigation uses
 * Cicerone. The navigator is attached in onResumeFragments and removed in onPause, and it acts
 * only on Back, by finishing the activity. The Kodein module supplies the view model factory,
 * built from the container's Router and UserUseCase.
 */
package com.fenbelia.mygfp.app.registration

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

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
import com.fenbelia.mygfp.toInternationalBirthDate
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.uber.autodispose.autoDispose as autoDisposable

import kotlinx.android.synthetic.main.activity_registration.*

import org.joda.time.DateTime

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

import java.util.Calendar

class RegistrationActivity: BaseActivity(), RouterProvider {

    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()

    /**
     * Every command other than Back is dropped without effect, so forward or replace commands sent
     * to this screen do nothing.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command?) {
            if (command is Back) {
                finish()
            }
        }
    }

    /**
     * Assigned in onCreate before configureToolbar and the subscriptions below, which all reach
     * it; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: RegistrationViewModel

    /**
     * The factory binding is tagged with factoryName, so renaming that string changes the tag the
     * factory is registered under.
     */
    override fun provideOverridingModule() = Kodein.Module{
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            val router : Router = instance()
            val userUseCase : UserUseCase = instance()
            RegistrationViewModelFactory(router, userUseCase)
        }
    }

    override val factoryName: String get() = "registration_request_screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        setSupportActionBar(toolbar)

        viewModel = ViewModelProviders.of(this, factory).get(RegistrationViewModel::class.java)
        configureToolbar()

        // Clearing the field's error on each emission removes a stale validation message as soon
        // as the user edits. RxBinding's textChanges also emits the current text on subscribe, so
        // the view model receives an initial value.
        editText_registration_request_name.textChanges()
                .map {
                    registration_request_name_til.disableError()
                    it.toString()
                }
                .autoDisposable(scopeProvider)
                .subscribe(viewModel.input.name)

        editText_registration_request_ss.textChanges()
                .map {
                    registration_ss_til.disableError()
                    it.toString()
                }
                .autoDisposable(scopeProvider)
                .subscribe(viewModel.input.ssNumber)

        editText_registration_request_postalCode.textChanges()
                .map {
                    registration_postalCode_til.disableError()
                    it.toString()
                }
                .autoDisposable(scopeProvider)
                .subscribe(viewModel.input.zipCode)

        // The picker opens on today's date, and its month is zero-based like Calendar.MONTH, so it
        // is passed through unchanged.
        editText_registration_request_birthDate.clicks().autoDisposable(scopeProvider).subscribe {
            val calendar = Calendar.getInstance()
            SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback { _, year, monthOfYear, dayOfMonth ->
                        val calendarPicker = Calendar.getInstance()
                        calendarPicker.set(Calendar.YEAR, year)
                        calendarPicker.set(Calendar.MONTH, monthOfYear)
                        calendarPicker.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        val date = DateTime(calendarPicker.time)
                        registration_birthDate_til.disableError()
                        viewModel.input.birthDate.onNext(date)
                        editText_registration_request_birthDate.setText(date.toInternationalBirthDate())
                    }
                    .spinnerTheme(R.style.DatePickerSpinner)
                    .defaultDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                    .build()
                    .show()
        }

        // disableErrors returns Unit, so send gets one Unit per click, after all four field errors
        // are cleared.
        registration_request_send.clicks()
                .map { disableErrors() }
                .autoDisposable(scopeProvider)
                .subscribe(viewModel.send)

        registration_progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.loadingButton), PorterDuff.Mode.SRC_IN)

        setupStepHeaders()

        // Null values are skipped, so only real states reach handleViewState.
        viewModel.output.viewState.observe(this, androidx.lifecycle.Observer {
            if (it != null) handleViewState(it)
        })
    }

    /**
     * Only these four state types are handled; any other ViewState is ignored.
     */
    private fun handleViewState(state: ViewState) {

        if (state is StateLoading) {
            showProgress(true)
        } else if (state is StateInvalid) {
            showInvalidFields(state)
        } else if (state is StateSuccess<*>) {
            // The cast assumes every success payload is a RegistrationValidationType; any other
            // type throws ClassCastException.
            showSuccess(state.data as RegistrationValidationType)
        } else if (state is StateError) {
            // The message resource id is resolved to text here. A null id only hides the progress
            // and shows no dialog.
            showStateError(state.intMessage?.let{ return@let getString(it)})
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

    private fun showSuccess(data: RegistrationValidationType) {
        // The type is compared with the localized string for ValidationType.MAIL; every other
        // value gets the paper body.
        val messageResourceId =
                if (data.type == getString(ValidationType.MAIL.value)) R.string.registration_request_dialog_mail_body
                else R.string.registration_request_dialog_paper_body

        showProgress(false)
        AlertDialog.Builder(this)
                .setTitle(R.string.registration_request_dialog_title)
                .setMessage(messageResourceId)
                .setPositiveButton(R.string.ok) { _, _ ->
                    viewModel.onBackPressed()
                }
                .show()
    }

    private fun showInvalidFields(state: StateInvalid) {
        showProgress(false)

        val stateFieldType = state.type

        // An unknown field type shows no error, but the progress has already been hidden.
        when {
            stateFieldType == RegistrationFormField.SSNUMBER.name -> setErrorValidatingState(registration_ss_til, state.error)
            stateFieldType == RegistrationFormField.ZIPCODE.name -> setErrorValidatingState(registration_postalCode_til, state.error)
            stateFieldType == RegistrationFormField.BIRTHDATE.name -> setErrorValidatingState(registration_birthDate_til, state.error)
            stateFieldType == RegistrationFormField.NAME.name -> setErrorValidatingState(registration_request_name_til, state.error)
        }
    }

    private fun setErrorValidatingState(textInputLayout: TextInputLayout, error: Int) {
        textInputLayout.isErrorEnabled = true
        textInputLayout.error = getString(error)
    }

    /**
     * The send button and the field group are disabled while loading, so a second send cannot
     * start during a request.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            registration_request_send.isEnabled = false
            registration_group.isEnabled = false
            registration_progress.visibility = View.VISIBLE
        } else {
            registration_request_send.isEnabled = true
            registration_group.isEnabled = true
            registration_progress.visibility = View.GONE
        }
    }

    /**
     * The header resource is split on "##" into three parts: the outer ones regular and the middle
     * one bold. For example, "Step ##1## of 3" gives "Step ", "1" and " of 3". Fewer than two
     * markers throws IndexOutOfBoundsException, and a missing font throws NullPointerException.
     * Both fall back to the plain text with the markers removed, and parts after the third are not
     * shown.
     */
    private fun setupStepHeaders() {
        try {
            val boldTypeface: Typeface? = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
            val regularTypeface: Typeface? = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)

            val headerString = getString(R.string.registration_header_step1)
            val parts = headerString.split("##")
            val span = SpannableStringBuilder()
            span.append(parts[0])
            span.setSpan(CustomTypefaceSpan("", regularTypeface!!), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.append(parts[1])
            // The start is the length minus the part's length, so each span covers only the text
            // just appended.
            span.setSpan(CustomTypefaceSpan("", boldTypeface!!), span.length - parts[1].length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.append(parts[2])
            span.setSpan(CustomTypefaceSpan("", regularTypeface), span.length - parts[2].length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            registration_request_header.text = span
        } catch (e: Exception) {
            registration_request_header.text = getString(R.string.registration_header_step1).replace("##","")
        }
    }

    private fun configureToolbar(){
        toolbar.title = getString(R.string.registration_request_toolbar_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        // The toolbar arrow and the system back key both go to viewModel.input.onBackPressed.
        toolbar.setNavigationOnClickListener { viewModel.input.onBackPressed() }
    }

    /**
     * Turning errors off and nulling the message together removes both the error text and its
     * reserved space.
     */
    fun TextInputLayout.disableError() {
        isErrorEnabled = false
        error = null
    }

    private fun disableErrors() {
        registration_birthDate_til.disableError()
        registration_postalCode_til.disableError()
        registration_request_name_til.disableError()
        registration_ss_til.disableError()
    }

//region ROUTER
    override val router: Router get() = routerLocal

    /**
     * Between onPause and the next onResumeFragments no navigator is set, so a Back command issued
     * then does not finish the activity while the screen is paused.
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
     * super is not called, so the back key never finishes the activity directly; it closes only
     * when the view model's Back command reaches the navigator.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }
//endregion
}
