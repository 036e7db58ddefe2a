/*
 * Runs the screen where a user fills in and sends a medical support request, binding each form
 * field to inputs on MedicalSupportRequestViewModel. Typed text reaches the view model as Rx
 * streams. Beneficiary and hospitalization kind are picked on other screens and come back through
 * router result listeners keyed by request codes. The view model drives navigation through a
 * Cicerone navigator that is attached only while the activity is resumed. It reports progress,
 * success, errors and per-field validation failures through a LiveData view state, which
 * handleViewState turns into a progress bar, dialogs and TextInputLayout errors.
 */
package com.fenbelia.mygfp.app.medicalsupport

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.StringRes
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
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.beneficiarylist.BeneficiaryListActivity
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.hospitalizationkind.HospitalizationKindActivity
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType
import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.toInternationalBirthDate
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.uber.autodispose.autoDispose as autoDisposable
import kotlinx.android.synthetic.main.activity_medical_support_request.*
import org.joda.time.DateTime
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace
import java.util.Calendar
import java.util.Date

/**
 * Form screen that turns field edits into view model input and view states into on-screen
 * feedback.
 */
class MedicalSupportRequestActivity : BaseActivity() {

    /**
     * Router shared with the view model factory; here it only registers and removes result
     * listeners for the two picker screens.
     */
    private val routerLocal: Router by injector.instance()

    /**
     * Holder into which the local navigator is set and removed with the activity lifecycle.
     */
    private val navigatorHolder: NavigatorHolder by injector.instance()

    /**
     * Applies the navigation commands the view model sends through the router, mapping screen keys
     * to activity starts.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> finish()
                is Forward -> {
                    // Each picker gets its request code, which is the same key the result
                    // listeners in onCreate are registered under. Any other screen key is ignored.
                    when (command.screenKey) {
                        "beneficiary_list_screen" -> startActivity(BeneficiaryListActivity.newInstance(this@MedicalSupportRequestActivity, REQUEST_BENEFICIARY))
                        "hospitalization_kind_screen" -> startActivity(HospitalizationKindActivity.newInstance(this@MedicalSupportRequestActivity, REQUEST_HOSPITALIZATION_KIND))
                    }
                }
                is Replace -> {
                    // Only "login_screen" is handled for Replace; other keys do nothing.
                    when (command.screenKey) {
                        "login_screen" -> {
                            val intent = Intent(this@MedicalSupportRequestActivity, LoginActivity::class.java)
                            // CLEAR_TASK together with NEW_TASK makes the login activity the only
                            // one left in the task, so back cannot return to this form.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Assigned in onCreate before any stream or observer that uses it is set up.
     */
    private lateinit var viewModel: MedicalSupportRequestViewModel

    /**
     * Tag under which provideOverridingModule binds this screen's view model factory.
     */
    override val factoryName: String get() = "request_medical_request_screen"

    /**
     * Builds the toolbar, header and all field bindings, then registers result listeners and the
     * view state observer. The view model must exist before any subscription, because the
     * subscriptions pass its input subjects directly.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_medical_support_request)

        setSupportActionBar(toolbar)
        viewModel = ViewModelProviders.of(this, factory).get(MedicalSupportRequestViewModel::class.java)

        toolbar.title = getString(R.string.title_medical_support)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }

        // The header text is split on "##" into five parts, alternately styled medium and bold
        try {
            // A null font makes the `!!` below throw, and the catch then shows the plain header.
            val bold = ResourcesCompat.getFont(this@MedicalSupportRequestActivity, R.font.maven_pro_bold_2)
            val medium = ResourcesCompat.getFont(this@MedicalSupportRequestActivity, R.font.maven_pro_medium_2)

            val header = getString(R.string.medical_support_header)
            // Exactly five parts are read. With fewer than five, splitText[4] or an earlier index
            // throws and the catch takes over; parts beyond the fifth are dropped.
            val splitText = header.split("##")
            val result = SpannableStringBuilder()

            result.append(splitText[0])
            // The first span covers the whole builder from 0, since only the first part has been
            // appended at this point.
            result.setSpan(CustomTypefaceSpan("", medium!!), 0, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            result.append(splitText[1])
            // Each later span starts at the new length minus the part's length. For example, with
            // a 4-character first part and a 3-character second part, the length is 7 and the span
            // covers 4 to 7.
            result.setSpan(CustomTypefaceSpan("", bold!!), result.length - splitText[1].length, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            result.append(splitText[2])
            result.setSpan(CustomTypefaceSpan("", medium), result.length - splitText[2].length, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            result.append(splitText[3])
            result.setSpan(CustomTypefaceSpan("", bold), result.length - splitText[3].length, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            result.append(splitText[4])
            result.setSpan(CustomTypefaceSpan("", medium), result.length - splitText[4].length, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            medical_support_header.text = result
        } catch (e: Exception) {
            // Fallback keeps the same wording, with the markers removed and no styling.
            medical_support_header.text = getString(R.string.medical_support_header).replace("##", "")
        }

        // Tapping the background hides the soft keyboard.
        container.clicks()
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe {
                    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(container.windowToken, 0)
                }

        // Tapping the beneficiary field clears its error and asks the view model to open the
        // beneficiary list. The chosen value comes back through the REQUEST_BENEFICIARY listener.
        medical_support_beneficiary_edit_text.clicks()
                .map {
                    disableError(medical_support_beneficiary_til)
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe {
                    viewModel.input.onBeneficiarySelected()
                }

        // skipInitialValue keeps the empty starting text from being sent; every later edit clears
        // the field error and pushes the string to the view model.
        medical_support_phone_edit_text.textChanges()
                .skipInitialValue()
                .map {
                    disableError(medical_support_phone_til)

                    it.toString()
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe(viewModel.input.patientPhone)

        // The stored email is set before subscribing, and textChanges emits it on subscribe, so
        // patientEmail starts with it and then receives every edit.
        medical_support_email_edit_text.setText(viewModel.input.userEmail)
        medical_support_email_edit_text.textChanges()
                .map {
                    disableError(medical_support_email_til)

                    it.toString()
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe(viewModel.input.patientEmail)

        // The field is filled by the date picker below, and that setText is what emits the new
        // value here.
        medical_support_admission_date_edit_text.textChanges()
                .skipInitialValue()
                .map {
                    disableError(medical_support_admission_date_til)

                    it.toString()
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe(viewModel.input.admissionDate)

        // Each tap opens a spinner date picker that starts on today's date.
        medical_support_admission_date_edit_text.clicks()
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe {
                    val c = Calendar.getInstance()

                    SpinnerDatePickerDialogBuilder()
                            .context(this@MedicalSupportRequestActivity)
                            .callback(object : DatePickerDialog.OnDateSetListener {
                                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                                    // The calendar starts at the current moment, so only year,
                                    // month and day are replaced and the time of day is kept.
                                    val calendar = Calendar.getInstance()
                                    calendar.set(Calendar.YEAR, year)
                                    calendar.set(Calendar.MONTH, monthOfYear)
                                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                                    val date : Date = calendar.getTime()
                                    val dateTime = DateTime(date)

                                    // Writing the formatted date into the field triggers the
                                    // textChanges stream above, which sends it to admissionDate.
                                    medical_support_admission_date_edit_text.setText(dateTime.toInternationalBirthDate())
                                }
                            })
                            .spinnerTheme(R.style.DatePickerSpinner)
                            .defaultDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
                            .build()
                            .show()
                }


        // Same pattern as the other text fields: the error clears on edit and the string is sent
        // to admissionDuration.
        medical_support_hospitalization_duration_edit_text.textChanges()
                .skipInitialValue()
                .map {
                    disableError(medical_support_hospitalization_duration_til)

                    it.toString()
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe(viewModel.input.admissionDuration)

        // Like the beneficiary field, a tap clears the error and opens the hospitalization kind
        // picker; the result arrives through the REQUEST_HOSPITALIZATION_KIND listener.
        medical_support_hospitalization_kind_edit_text.clicks()
                .map {
                    disableError(medical_support_hospitalization_kind_til)
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe {
                    viewModel.input.onHospitalizationKindSelected()
                }

        medical_support_hospital_name_edit_text.textChanges()
                .skipInitialValue()
                .map {
                    disableError(medical_support_hospital_name_til)

                    it.toString()
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe(viewModel.input.hospitalName)

        medical_support_hospital_address_edit_text.textChanges()
                .skipInitialValue()
                .map {
                    disableError(medical_support_hospital_address_til)

                    it.toString()
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe(viewModel.input.hospitalAddress)
        // This stream sends the second address line without touching any error state.
        medical_support_hospital_address2_edit_text.textChanges()
                .skipInitialValue()
                .map {
                    it.toString()
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe(viewModel.input.hospitalAddress2)

        medical_support_hospital_postal_code_edit_text.textChanges()
                .skipInitialValue()
                .map {
                    disableError(medical_support_hospital_postal_code_til)

                    it.toString()
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe(viewModel.input.hospitalPostalCode)

        medical_support_hospital_city_edit_text.textChanges()
                .skipInitialValue()
                .map {
                    disableError(medical_support_hospital_city_til)

                    it.toString()
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe(viewModel.input.hospitalCity)

        medical_support_hospital_phone_edit_text.textChanges()
                .skipInitialValue()
                .map {
                    disableError(medical_support_hospital_phone_til)

                    it.toString()
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe(viewModel.input.hospitalPhone)

        medical_support_hospital_fax_edit_text.textChanges()
                .skipInitialValue()
                .map {
                    disableError(medical_support_hospital_fax_til)

                    it.toString()
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe(viewModel.input.hospitalFax)

        medical_support_hospital_email_edit_text.textChanges()
                .skipInitialValue()
                .map {
                    disableError(medical_support_hospital_email_til)

                    it.toString()
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe(viewModel.input.hospitalEmail)

        // Colours the indeterminate spinner used as the send button's progress indicator.
        medical_support_hospital_progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.progressBar), PorterDuff.Mode.SRC_IN)

        // Each tap clears every field error first, then pushes the click to viewModel.send, so
        // errors from the last attempt do not stay on screen during a new one.
        medical_support_hospital_send.clicks()
                .map {
                    disableErrors()
                }
                .autoDisposable(this@MedicalSupportRequestActivity.scopeProvider)
                .subscribe(viewModel.send)

                    // This colour filter replaces the one set just before the send binding.
                    medical_support_hospital_progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.loadingButton), PorterDuff.Mode.SRC_IN)
                    // Receives the HospitalizationType picked on the kind screen. Results that are
                    // null or of another type are ignored.
                    routerLocal.setResultListener(REQUEST_HOSPITALIZATION_KIND) { result ->
                        result?.let {
                            if (it is HospitalizationType) {
                                // The "other" choice is recognised by its localised label, not its
                                // code. Its typeCode is sent as the type code and the free text typed
                                // in the dialog as the other type. Cancelling sends an empty code and
                                // clears the field.
                                if (it.typeLabel == getString(R.string.hospitalization_kind_other)) {
                                    val builder = AlertDialog.Builder(this@MedicalSupportRequestActivity)
                                    builder.setTitle(R.string.medical_support_alert_other_title)

                                    // Free text entered here is shown in the field in place of the
                                    // "other" label.
                                    val editText = EditText(this@MedicalSupportRequestActivity)
                                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                                    builder.setView(editText)

                                    // Sends the code and the typed text together, so both reach
                                    // the view model only after confirmation.
                                    builder.setPositiveButton(R.string.validate) { di, i ->
                                        viewModel.input.hospitalizationTypeCode.onNext(it.typeCode)
                                        viewModel.input.otherHospitalizationTypes.onNext(editText.text.toString())
                                        medical_support_hospitalization_kind_edit_text.setText(editText.text.toString())
                                    }
                                    // Cancelling sends an empty code, leaving no kind selected;
                                    // the other-type text is not sent.
                                    builder.setNegativeButton(R.string.cancel) { di, i ->
                                        viewModel.input.hospitalizationTypeCode.onNext("")
                                        medical_support_hospitalization_kind_edit_text.setText("")
                                    }

                                    builder.show()
                                } else {
                                    // For a regular kind, the code goes to the view model and the
                                    // label is shown in the field.
                                    viewModel.input.hospitalizationTypeCode.onNext(it.typeCode)
                                    medical_support_hospitalization_kind_edit_text.setText(it.typeLabel)
                                }
                            }
                        }
                    }

                    // Receives the picked Beneficiary: the form model goes to the view model and
                    // the full name is shown in the field.
                    routerLocal.setResultListener(REQUEST_BENEFICIARY) { result ->
                        result?.let {
                            if (result is Beneficiary) {
                                viewModel.input.beneficiary.onNext(result.toForm())
                                medical_support_beneficiary_edit_text.setText(result.completeName())
                            }
                        }
                    }

                    // Observes with this activity as lifecycle owner, so states are delivered only
                    // while it is active; null states are skipped.
                    viewModel.output.viewState.observe(this, androidx.lifecycle.Observer {
                        it?.let { viewState ->
                            handleViewState(viewState)
                        }
                    })
                }

    /**
     * The navigator is attached here and detached in onPause, so router commands are applied only
     * while the activity is resumed.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    /**
     * Removes the navigator before pausing so no command starts an activity from a paused screen.
     */
    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * Back is routed through the view model rather than the default finish; the view model's Back
     * command ends the activity.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    /**
     * Removes both listeners so the shared router stops calling into this destroyed activity.
     */
    override fun onDestroy() {
        routerLocal.removeResultListener(REQUEST_HOSPITALIZATION_KIND)
        routerLocal.removeResultListener(REQUEST_BENEFICIARY)
        super.onDestroy()
    }

    /**
     * Maps each view state to UI. Every branch except loading hides the progress indicator first.
     */
    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> showProgress(true)
            is StateSuccess<*> -> {
                // On success, a confirmation dialog is shown whose OK button leads back through
                // the view model.
                showProgress(false)

                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.medical_support_alert_title)
                        .setMessage(R.string.medical_support_alert_message)
                        .setPositiveButton(R.string.ok) { dialog, _ ->
                            viewModel.onBackPressed()
                        }
                        .show()
            }
            is StateError -> {
                showProgress(false)

                // An error shows a dialog only when it has a message resource; otherwise only the
                // progress is hidden.
                viewState.intMessage?.let { message ->
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage(message)
                            .setPositiveButton(R.string.ok, null)
                            .show()
                }
            }
            is StateInvalid -> {
                showProgress(false)

                // The field is matched by the enum constant's name. A type that matches none of
                // these names shows nothing.
                when (viewState.type) {
                    MedicalSupportRequestFormField.BENEFICIARY.name -> setErrorValidatingState(medical_support_beneficiary_til, viewState.error)
                    MedicalSupportRequestFormField.EMAIL.name -> setErrorValidatingState(medical_support_email_til, viewState.error)
                    MedicalSupportRequestFormField.ADMISSION_DATE.name -> setErrorValidatingState(medical_support_admission_date_til, viewState.error)
                    MedicalSupportRequestFormField.HOSPITALIZATION_DURATION.name -> setErrorValidatingState(medical_support_hospitalization_duration_til, viewState.error)
                    MedicalSupportRequestFormField.HOSPITALIZATION_KIND.name -> setErrorValidatingState(medical_support_hospitalization_kind_til, viewState.error)
                    MedicalSupportRequestFormField.HOSPITAL_NAME.name -> setErrorValidatingState(medical_support_hospital_name_til, viewState.error)
                    MedicalSupportRequestFormField.HOSPITAL_ADDRESS.name -> setErrorValidatingState(medical_support_hospital_address_til, viewState.error)
                    MedicalSupportRequestFormField.HOSPITAL_POSTAL_CODE.name -> setErrorValidatingState(medical_support_hospital_postal_code_til, viewState.error)
                    MedicalSupportRequestFormField.HOSPITAL_CITY.name -> setErrorValidatingState(medical_support_hospital_city_til, viewState.error)
                    MedicalSupportRequestFormField.HOSPITAL_FAX.name -> setErrorValidatingState(medical_support_hospital_fax_til, viewState.error)
                    MedicalSupportRequestFormField.HOSPITAL_PHONE.name -> setErrorValidatingState(medical_support_hospital_phone_til, viewState.error)
                    MedicalSupportRequestFormField.HOSPITAL_EMAIL.name -> setErrorValidatingState(medical_support_hospital_email_til, viewState.error)
                    MedicalSupportRequestFormField.PHONE.name -> setErrorValidatingState(medical_support_phone_til, viewState.error)
                }
            }
            else -> {}
        }
    }

    /**
     * INVISIBLE keeps the indicator's layout space, so the views around it do not move when it
     * toggles.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            medical_support_hospital_progress.visibility = View.VISIBLE
        } else {
            medical_support_hospital_progress.visibility = View.INVISIBLE
        }
    }

    /**
     * Turns error display on and shows the given string resource under the field.
     */
    private fun setErrorValidatingState(textInputLayout: TextInputLayout, @StringRes error: Int) {
        textInputLayout.isErrorEnabled = true
        textInputLayout.error = getString(error)
    }

    /**
     * Clears the error on every field that StateInvalid can mark.
     */
    private fun disableErrors() {
        disableError(medical_support_beneficiary_til)
        disableError(medical_support_email_til)
        disableError(medical_support_admission_date_til)
        disableError(medical_support_hospitalization_duration_til)
        disableError(medical_support_hospitalization_kind_til)
        disableError(medical_support_hospital_name_til)
        disableError(medical_support_hospital_address_til)
        disableError(medical_support_hospital_postal_code_til)
        disableError(medical_support_hospital_city_til)
        disableError(medical_support_hospital_fax_til)
        disableError(medical_support_hospital_phone_til)
        disableError(medical_support_hospital_email_til)
        disableError(medical_support_phone_til)
    }

    /**
     * Clears both the flag and the text, undoing setErrorValidatingState.
     */
    private fun disableError(textInputLayout: TextInputLayout) {
        textInputLayout.isErrorEnabled = false
        textInputLayout.error = null
    }

    /**
     * Request codes passed to the picker activities. The same values key the router result
     * listeners.
     */
    companion object {
        private const val REQUEST_BENEFICIARY = 1
        private const val REQUEST_HOSPITALIZATION_KIND = 2
    }

    /**
     * Binds the view model factory under factoryName as a provider, so each lookup builds a new
     * MedicalSupportRequestViewModelFactory from the injected Router and FormUseCase.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {

            val router: Router = instance()
            val formUseCase: FormUseCase = instance()

            MedicalSupportRequestViewModelFactory(router, formUseCase)
        }
    }

}
