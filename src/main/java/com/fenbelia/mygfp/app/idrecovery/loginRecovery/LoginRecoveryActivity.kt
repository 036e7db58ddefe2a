/*
 * Activity for recovering a login from the user's name, social security number, birth date and zip
 * code. Text edits and the date picker feed the view model's input streams, and the send button
 * pushes a Unit into its send stream. The activity observes the view model's view state and shows
 * a spinner, a field error, a success dialog or an error dialog for it. Back requests from the
 * toolbar, the system back key and the success dialog all go to the view model. A Cicerone
 * navigator, attached only between onResumeFragments and onPause, finishes the activity when it
 * receives a Back command.
 */
package com.fenbelia.mygfp.app.idrecovery.loginRecovery

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.toInternationalBirthDate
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
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_login_recovery.*
import org.joda.time.DateTime
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

/**
 * Screen usable to retrieve user login
 */
class LoginRecoveryActivity : BaseActivity(), RouterProvider {

    /**
     * Assigned in onCreate before any stream subscribes, so every handler below can use it without
     * a null check.
     */
    private lateinit var viewModel: LoginRecoveryViewModel

    /**
     * Exposed through the router property that RouterProvider requires.
     */
    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()
    /**
     * Only Back is handled, by finishing the activity; every other command is silently ignored.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command?) {
            when (command) {
                is Back -> finish()
            }
        }

    }

    /**
     * Binds the ViewModelProvider.Factory under the factoryName tag ("id_recovery_screen"); two
     * injected instances build the LoginRecoveryViewModelFactory.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            LoginRecoveryViewModelFactory(instance(), instance())
        }
    }

    /**
     * Méthode de création lifecycle
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_recovery)
        // ViewModelProviders keeps the same view model across configuration changes, so input
        // already sent is not lost on rotation.
        viewModel = ViewModelProviders.of(this, factory).get(LoginRecoveryViewModel::class.java)

        toolbar.title = getString(R.string.login_recovery_toolbar_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        // The toolbar arrow goes through the view model, not straight to finish(), just like the
        // system back key below.
        toolbar.setNavigationOnClickListener { viewModel.input.onBackPressed() }

        // Each edit clears this field's error and then forwards the text as a String; AutoDispose
        // ends the subscription with scopeProvider's lifecycle.
        RxTextView.textChanges(editText_login_recovery_name)
                .map {
                    // reset errors
                    disableError(login_recovery_id_til)
                    it.toString()
                }
                .`as`<ObservableSubscribeProxy<String>>(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(viewModel.input.name)

        RxTextView.textChanges(editText_login_recovery_ss)
                .map {
                    // reset errors
                    disableError(login_recovery_ss_til)
                    it.toString()
                }
                .`as`<ObservableSubscribeProxy<String>>(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(viewModel.input.ssNumber)

        // A tap opens a spinner date picker that defaults to today; the birth date reaches the
        // view model only through this picker.
        RxView.clicks(editText_login_recovery_birthDate)
                .map { }
                .`as`<ObservableSubscribeProxy<Unit>>(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    val calendar = Calendar.getInstance()
                    SpinnerDatePickerDialogBuilder()
                            .context(this)
                            .callback(object : DatePickerDialog.OnDateSetListener {
                                override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
                                    // The picker's zero-based month goes straight into
                                    // Calendar.MONTH, which is also zero-based; the time of day
                                    // stays at the current time.
                                    val calendarPicker = Calendar.getInstance()
                                    calendarPicker.set(Calendar.YEAR, year)
                                    calendarPicker.set(Calendar.MONTH, month)
                                    calendarPicker.set(Calendar.DAY_OF_MONTH, day)
                                    val date = DateTime(calendarPicker.time)
                                    disableError(login_recovery_birthDate_til)
                                    // The view model and the visible field get the same string
                                    // from toInternationalBirthDate, so what is shown matches what
                                    // is sent.
                                    viewModel.input.birthDate.onNext(date.toInternationalBirthDate())
                                    findViewById<TextInputEditText>(R.id.editText_login_recovery_birthDate).setText(date.toInternationalBirthDate())
                                }
                            })
                            .spinnerTheme(R.style.DatePickerSpinner)
                            .defaultDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                            .build()
                            .show()
                }

        // Same pattern as the name and number fields, but without the reset comment.
        RxTextView.textChanges(editText_login_recovery_zipCode)
                .map {
                    disableError(login_recovery_zipCode_til)
                    it.toString()
                }
                .`as`<ObservableSubscribeProxy<String>>(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(viewModel.input.zipCode)

        // On send, the name and number errors are cleared, and the resulting Unit is emitted into
        // viewModel.send.
        RxView.clicks(login_recovery_send)
                .map { }
                .map { disableErrors() }
                .`as`<ObservableSubscribeProxy<Unit>>(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(viewModel.send)
        // Tints the indeterminate spinner with the loadingButton colour.
        login_recovery_progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.loadingButton), android.graphics.PorterDuff.Mode.SRC_IN)

        try {
            val mavenProBold = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
            val mavenProMedium = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)
            // The header string is split on "##" into three parts, medium, bold and medium. For
            // example, "Find ##your login## here" gives "Find ", "your login" and " here".
            val textToBold = getString(R.string.login_recovery_header).split("##")
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(textToBold[0])
            // A missing font throws here, which sends the code to the plain-text fallback in the
            // catch block.
            spannableStringBuilder.setSpan(CustomTypefaceSpan("", mavenProMedium ?: throw NullPointerException()), 0, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.append(textToBold[1])
            // The start offset is the new length minus the segment length, so the span covers only
            // the segment just appended.
            spannableStringBuilder.setSpan(CustomTypefaceSpan("", mavenProBold ?: throw NullPointerException()), spannableStringBuilder.length - textToBold[1].length, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.append(textToBold[2])
            spannableStringBuilder.setSpan(CustomTypefaceSpan("", mavenProMedium),
                    spannableStringBuilder.length - textToBold[2].length, spannableStringBuilder.length
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            login_recovery_header.text = spannableStringBuilder
        } catch (e: Exception) {
            // With fewer than three parts or a missing font, the header shows the raw string with
            // the markers removed.
            login_recovery_header.text = getString(R.string.login_recovery_header).replace("##", "")
        }

        // Enregistre l'observateur pour suivre les changements d'état.
        viewModel.output.viewState
                .observe(this, Observer<ViewState> { state -> state?.let { handleViewState(it) } })
    }

    /**
     * handle all view possible states
     * @param state (StateLoading || StateInvalid || StateSuccess || StateError)
     */
    private fun handleViewState(state: ViewState) {
        // Any other ViewState subtype does nothing. Success data is cast to
        // RegistrationValidationType, so any other payload throws ClassCastException.
        when (state) {
            is StateLoading -> showProgress(true)

            is StateInvalid -> showInvalidFields(state)

            is StateSuccess<*> -> showSuccess(state.data as RegistrationValidationType)

            is StateError -> showStateError(state.intMessage?.let { getString(it) })

            else -> {}
        }
    }

    /**
     * method to call when a state error should be displayed
     * @param error (String)
     */
    private fun showStateError(error: String?) {
        // The spinner is always hidden, but a dialog appears only when the error carries a message
        // resource.
        showProgress(false)

        error?.let {
            AlertDialog.Builder(this)
                    .setMessage(it)
                    .setPositiveButton(R.string.ok, null)
                    .show()
        }
    }

    /**
     * method to call when the success state should be displayed
     * @param registrationValidationType (RegistrationValidationType)
     */
    private fun showSuccess(registrationValidationType: RegistrationValidationType) {
        // The type is compared with the localized MAIL string; any other value, including an empty
        // one, gets the paper message.
        val dialogMessage = if (registrationValidationType.type == getString(ValidationType.MAIL.value)) {
            R.string.login_recovery_dialog_body_mail
        } else {
            R.string.login_recovery_dialog_body_paper
        }

        showProgress(false)
        // OK leaves the screen through the view model rather than finishing the activity directly.
        AlertDialog.Builder(this)
                .setTitle(R.string.login_recovery_dialog_title)
                .setMessage(dialogMessage)
                .setPositiveButton(R.string.ok, { _, _ -> viewModel.onBackPressed() })
                .show()
    }

    /**
     * method to call when field are invalid
     * @param state StateInvalid
     */
    private fun showInvalidFields(state: StateInvalid) {
        // Only one field is marked per state; a type that matches no form field just hides the
        // spinner.
        showProgress(false)

        val type = state.type
        when {
            type == LoginRecoveryFormField.ZIPCODE.name // zipcode
            -> setErrorValidatingState(login_recovery_zipCode_til, state.error)
            type == LoginRecoveryFormField.BIRTHDATE.name // birthDate
            -> setErrorValidatingState(login_recovery_birthDate_til, state.error)
            type == LoginRecoveryFormField.SSNUMBER.name // ssNumber
            -> setErrorValidatingState(login_recovery_ss_til, state.error)
            type == LoginRecoveryFormField.NAME.name // name
            -> setErrorValidatingState(login_recovery_id_til, state.error)
        }
    }

    /**
     * Define view state to Error
     * @param textInputLayout TextInputLayout
     * @param error Int
     */
    private fun setErrorValidatingState(textInputLayout: TextInputLayout, error: Int) {
        // Error display is turned on before the message is set; disableError undoes both.
        textInputLayout.isErrorEnabled = true
        textInputLayout.error = getString(error)
    }

    /**
     * Define view state to show loading or not
     * @param show (Boolean)
     */
    private fun showProgress(show: Boolean) {
        // While loading, the send button and the field group are disabled so the request cannot be
        // sent twice.
        if (show) {
            login_recovery_send.isEnabled = false
            login_recovery_group.isEnabled = false
            login_recovery_progress.visibility = View.VISIBLE
        } else {
            login_recovery_send.isEnabled = true
            login_recovery_group.isEnabled = true
            login_recovery_progress.visibility = View.GONE
        }
    }

    /**
     * reset possible field error message
     * @param textInputLayout TextInputLayout
     */
    fun disableError(textInputLayout: TextInputLayout) {
        // Public, and called from the text streams and the date callback to clear a single field.
        textInputLayout.isErrorEnabled = false
        textInputLayout.error = null
    }

    /**
     * reset name and social security number field errors
     */
    private fun disableErrors() {
        // The zip code and birth date errors are not cleared here; each is cleared only when its
        // own field changes.
        disableError(login_recovery_id_til)
        disableError(login_recovery_ss_til)
    }

    /**
     * Serves the router injected into routerLocal.
     */
    override val router: Router get() = routerLocal

    /**
     * Tag that links the Kodein binding above to this screen's factory.
     */
    override val factoryName: String get() = "id_recovery_screen"

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached only while resumed, so Back commands act on this activity only
        // in that window.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Detached before super.onPause so the navigator does not stay attached to a paused
        // activity.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onBackPressed() {
        // super is not called, so the activity finishes only when the view model's Back command
        // reaches the navigator.
        viewModel.input.onBackPressed()
    }
}
