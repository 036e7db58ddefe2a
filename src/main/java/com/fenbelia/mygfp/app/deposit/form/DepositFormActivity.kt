/*
 * Drives a deposit form screen whose inputs are pushed into DepositFormViewModel's input subjects
 * and whose validation errors come back through its viewState LiveData. The launching Intent
 * carries a request code, an id, the deposit file, the deposit parameters and, optionally, a
 * previously filled form; provideOverridingModule reads them into the ViewModel factory. Picker
 * screens are opened through a Cicerone Navigator, which is attached only while the activity is
 * resumed. Their selections come back through Router result listeners keyed by the REQUEST_*
 * codes. The chosen document type code decides which extra field groups are visible, and choosing
 * a type resets those groups.
 */
package com.fenbelia.mygfp.app.deposit.form

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.transition.TransitionManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.ProcessFileType
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.beneficiary.DepositBeneficiaryActivity
import com.fenbelia.mygfp.app.deposit.documenttype.DepositDocumentTypeActivity
import com.fenbelia.mygfp.app.deposit.vo.DepositForm
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import com.fenbelia.mygfp.toBirthDate
import com.fenbelia.mygfp.toInternationalBirthDate
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.uber.autodispose.AutoDispose.autoDisposable
import kotlinx.android.synthetic.main.activity_deposit_form.*
import org.joda.time.DateTime
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.result.ResultListener
import timber.log.Timber
import java.util.Calendar
import java.util.concurrent.TimeUnit

class DepositFormActivity : BaseActivity(), RouterProvider {

    companion object {
        /**
         * Intent extra keys; they are written by both newInstance overloads and read back only in
         * provideOverridingModule.
         */
        private const val ARG_REQUEST_CODE = "arg_request_code"
        private const val ARG_ID = "arg_id"
        private const val ARG_DEPOSIT_TYPE = "arg_deposit_type"
        private const val ARG_DEPOSIT_PARAM = "arg_deposit_param"
        private const val ARG_DEPOSIT_FORM = "arg_deposit_form"

        /**
         * These codes key the Router result listeners, and the same codes are passed to the picker
         * activities that the navigator starts.
         */
        const val REQUEST_BENEFICIARY = 1
        const val REQUEST_DOCUMENT_TYPE = 2
        const val REQUEST_ALTERNATIVE_DOCUMENT_TYPE = 3

        /**
         * Builds an Intent for a new, empty form; no form extra is added, so the view model
         * receives a null form and onCreate restores nothing.
         */
        fun newInstance(
            context: Context,
            requestCode: Int, id: Int,
            depositType: ProcessedFile,
            depositParam: DepositParam
        ): Intent {
            val intent = Intent(context, DepositFormActivity::class.java)
            intent.putExtra(ARG_REQUEST_CODE, requestCode)
            intent.putExtra(ARG_ID, id)
            intent.putExtra(ARG_DEPOSIT_TYPE, depositType)
            intent.putExtra(ARG_DEPOSIT_PARAM, depositParam)
            return intent
        }

        /**
         * Builds an Intent for editing an existing form: id and depositType are taken from the
         * form itself, and the whole form is attached so onCreate can refill the fields.
         */
        fun newInstance(
            context: Context,
            requestCode: Int,
            depositForm: DepositForm,
            depositParam: DepositParam
        ): Intent {
            val intent = Intent(context, DepositFormActivity::class.java)
            intent.putExtra(ARG_REQUEST_CODE, requestCode)
            intent.putExtra(ARG_ID, depositForm.id.toInt())
            intent.putExtra(ARG_DEPOSIT_TYPE, depositForm.depositType)
            intent.putExtra(ARG_DEPOSIT_PARAM, depositParam)
            intent.putExtra(ARG_DEPOSIT_FORM, depositForm)
            return intent
        }
    }

    /**
     * Tag under which provideOverridingModule binds the ViewModel factory for this screen.
     */
    override val factoryName: String get() = "deposit_form_screen"

    private val routerLocal by instance<Router>()
    private val navigatorHolder by instance<NavigatorHolder>()

    private lateinit var viewModel: DepositFormViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deposit_form)
        setSupportActionBar(toolbar)

        // The view model must exist before any listener below is wired, because every subscription
        // pushes into viewModel.input or viewModel.send.
        viewModel = ViewModelProviders.of(this, factory).get(DepositFormViewModel::class.java)

        toolbar.setTitle(getString(R.string.title_deposit))
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back))
        toolbar.setNavigationOnClickListener { viewModel.input.onBackPressed() }

        // A PDF deposit shows a fixed placeholder icon; any other file type is previewed directly
        // from its uri.
        viewModel.depositType
            .let {
                if (it.type == ProcessFileType.PDF) {
                    depositPreviewFile.setImageResource(R.drawable.ic_placeholder_pdf)
                } else {
                    depositPreviewFile.setImageURI(it.uri)
                }
            }

        deposit_form_progress.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.progressBar), PorterDuff.Mode.SRC_IN
        )

        // map turns each click into the result of disableErrors, so every send attempt first
        // clears all field errors before the view model validates and can set new ones.
        deposit_form_send.clicks().map { disableErrors() }
            .`as`(autoDisposable(scopeProvider))
            .subscribe(viewModel.send)

        // debounce emits a click only after 150 ms without another click, so a burst of taps
        // triggers one picker request instead of several.
        deposit_beneficiary_edit_text.clicks()
            .debounce(150, TimeUnit.MILLISECONDS)
            .`as`(autoDisposable(scopeProvider))
            .subscribe { viewModel.input.onBeneficiarySelected() }
        // A beneficiary returned under REQUEST_BENEFICIARY clears that field's error and is
        // stored; a result of any other type is ignored.
        routerLocal.setResultListener(REQUEST_BENEFICIARY, object : ResultListener {
            override fun onResult(data: Any?) {
                if (data is DepositBeneficiary) {
                    disableError(deposit_beneficiary_til)
                    setBeneficiary(data)
                }
            }
        })

        deposit_document_edit_text.clicks()
            .debounce(150, TimeUnit.MILLISECONDS)
            .`as`(autoDisposable(scopeProvider))
            .subscribe { viewModel.input.onDocumentTypeSelected() }
        // A new document type clears the errors of its own field and of the fields whose
        // visibility it controls, since setDocumentType may hide or reset them.
        routerLocal.setResultListener(REQUEST_DOCUMENT_TYPE, object : ResultListener {
            override fun onResult(data: Any?) {
                if (data is DocumentType) {
                    disableError(deposit_document_type_til)
                    disableError(deposit_alternative_document_type_til)
                    disableError(deposit_professional_identifier_til)
                    setDocumentType(data)
                }
            }
        })

        deposit_alternative_document_type_edit_text.clicks()
            .debounce(150, TimeUnit.MILLISECONDS)
            .`as`(autoDisposable(scopeProvider))
            .subscribe { viewModel.input.onAlternativeDocumentTypeSelected() }
        routerLocal.setResultListener(REQUEST_ALTERNATIVE_DOCUMENT_TYPE, object : ResultListener {
            override fun onResult(data: Any?) {
                if (data is DocumentType) {
                    disableError(deposit_alternative_document_type_til)
                    setAlternative(data)
                }
            }
        })

        // Opens a spinner date picker preset to today; there is no debounce here, so each tap
        // builds and shows a new dialog.
        deposit_invoice_date_edit_text.clicks()
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                val cal = Calendar.getInstance()
                SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback { _, year, monthOfYear, dayOfMonth ->
                        val picked = Calendar.getInstance().apply {
                            set(Calendar.YEAR, year)
                            set(Calendar.MONTH, monthOfYear)
                            set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        }.time
                        // The Calendar starts from now and only year, month and day are replaced,
                        // so the picked DateTime keeps the current time of day; monthOfYear is
                        // passed straight to Calendar.MONTH, which uses the same zero-based
                        // months.
                        val dateTimePicked = DateTime(picked)
                        disableError(deposit_invoice_date_til)
                        viewModel.input.invoiceDate.onNext(dateTimePicked)
                        deposit_invoice_date_edit_text.setText(dateTimePicked.toInternationalBirthDate())
                    }
                    .spinnerTheme(R.style.DatePickerSpinner)
                    .defaultDate(
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                    )
                    .build()
                    .show()
            }

        // skipInitialValue drops the value textChanges emits on subscription, so an error is
        // cleared and a value pushed only on real edits, including programmatic setText calls.
        deposit_invoice_amount_edit_text.textChanges()
            .skipInitialValue()
            .map { disableError(deposit_invoice_amount_til); it.toString() }
            .`as`(autoDisposable(scopeProvider))
            .subscribe(viewModel.input.invoiceAmount)

        // Same picker as the invoice date, shown for the devis date field; the picked value goes
        // to the same invoiceDate input, so the view model holds one date whichever of the two
        // fields was used.
        deposit_invoice_devis_date_edit_text.clicks()
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                val cal = Calendar.getInstance()
                SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback { _, year, monthOfYear, dayOfMonth ->
                        val picked = Calendar.getInstance().apply {
                            set(Calendar.YEAR, year)
                            set(Calendar.MONTH, monthOfYear)
                            set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        }.time
                        val dateTimePicked = DateTime(picked)
                        disableError(deposit_invoice_devis_date_til)
                        viewModel.input.invoiceDate.onNext(dateTimePicked)
                        deposit_invoice_devis_date_edit_text.setText(dateTimePicked.toInternationalBirthDate())
                    }
                    .spinnerTheme(R.style.DatePickerSpinner)
                    .defaultDate(
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                    )
                    .build()
                    .show()
            }

        // Devis amount edits also go to invoiceAmount, sharing one amount input with the invoice
        // amount field.
        deposit_invoice_devis_amount_edit_text.textChanges()
            .skipInitialValue()
            .map { disableError(deposit_invoice_devis_amount_til); it.toString() }
            .`as`(autoDisposable(scopeProvider))
            .subscribe(viewModel.input.invoiceAmount)

        deposit_professional_identifier_edit_text.textChanges()
            .skipInitialValue()
            .map { disableError(deposit_professional_identifier_til); it.toString() }
            .`as`(autoDisposable(scopeProvider))
            .subscribe(viewModel.input.professionalIdentifier)

        // Only non-null states reach handleViewState.
        viewModel.output.viewState.observe(this, Observer { it?.let { handleViewState(it) } })

        // Restore a previously filled form
        viewModel.depositForm?.let { depositForm ->
            setBeneficiary(depositForm.beneficiary)
            // Restoring must follow setDocumentType, because that call blanks the invoice and
            // devis fields and resets invoiceAmount and invoiceDate. For codes 6 to 10 and 14 to
            // 17 the saved invoiceDate is dereferenced with !!, so a stored form of those types
            // must carry a date.
            setDocumentType(depositForm.documentType)
            // Example: a saved type code of 8 falls into 7..10, so only the invoice amount and
            // date are refilled; code 6 additionally refills the alternative type and professional
            // identifier. Any other code refills nothing beyond the beneficiary and type.
            when (depositForm.documentType.typeCode.toInt()) {
                6 -> {
                    // setText already pushes the amount through the textChanges subscription; the
                    // explicit onNext keeps the input set as well.
                    deposit_invoice_amount_edit_text.setText(depositForm.invoiceAmount)
                    viewModel.input.invoiceAmount.onNext(depositForm.invoiceAmount)
                    viewModel.input.invoiceDate.onNext(depositForm.invoiceDate!!)
                    deposit_invoice_date_edit_text.setText(depositForm.invoiceDate!!.toBirthDate(this))
                    setAlternative(depositForm.alternativeDocumentType)
                    deposit_professional_identifier_edit_text.setText(depositForm.professionalIdentifier)
                    viewModel.input.professionalIdentifier.onNext(depositForm.professionalIdentifier)
                }
                in 7..10 -> {
                    deposit_invoice_amount_edit_text.setText(depositForm.invoiceAmount)
                    viewModel.input.invoiceAmount.onNext(depositForm.invoiceAmount)
                    viewModel.input.invoiceDate.onNext(depositForm.invoiceDate!!)
                    deposit_invoice_date_edit_text.setText(depositForm.invoiceDate!!.toBirthDate(this))
                }
                in 14..17 -> {
                    deposit_invoice_devis_amount_edit_text.setText(depositForm.invoiceAmount)
                    viewModel.input.invoiceAmount.onNext(depositForm.invoiceAmount)
                    viewModel.input.invoiceDate.onNext(depositForm.invoiceDate!!)
                    deposit_invoice_devis_date_edit_text.setText(depositForm.invoiceDate!!.toBirthDate(this))
                }
            }
        }
    }

    /**
     * Keeps the view model input and the displayed label in step; used both for picker results and
     * for restoring a saved form.
     */
    private fun setAlternative(documentType: DocumentType) {
        viewModel.input.alternativeDocumentType.onNext(documentType)
        deposit_alternative_document_type_edit_text.setText(documentType.typeLabel)
    }

    /**
     * Pushes the type, then animates the layout change and resets the amount to empty and the date
     * to viewModel.defaultDate before showing the groups that belong to the type code.
     */
    private fun setDocumentType(documentType: DocumentType) {
        viewModel.input.documentType.onNext(documentType)
        deposit_document_edit_text.setText(documentType.typeLabel)

        // beginDelayedTransition must run before the visibility changes below so the container
        // animates them.
        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.deposit_form_container))

        // The amount and date are reset on every type change, so values entered for an earlier
        // type are not carried over.
        viewModel.input.invoiceAmount.onNext("")
        viewModel.input.invoiceDate.onNext(viewModel.defaultDate)
        // The date hint is reset to the generic text here; only code 6 replaces it below.
        deposit_invoice_date_til.setHint(getString(R.string.deposit_form_invoice_date))

        // The document type code decides which additional fields are shown
        when (documentType.typeCode.toInt()) {
            in 1..5 -> {
                showAlternative(View.GONE)
                showInvoice(View.GONE)
                showDevis(View.GONE)
                setDefaultAlternative()
            }
            6 -> {
                showAlternative(View.VISIBLE)
                deposit_invoice_date_til.setHint(getString(R.string.deposit_form_invoice_date_6))
                showInvoice(View.VISIBLE)
                showDevis(View.GONE)
            }
            in 7..10 -> {
                showInvoice(View.VISIBLE)
                showDevis(View.GONE)
                showAlternative(View.GONE)
                setDefaultAlternative()
            }
            in 14..17 -> {
                showDevis(View.VISIBLE)
                showAlternative(View.GONE)
                showInvoice(View.GONE)
                setDefaultAlternative()
            }
        }
    }

    private fun setBeneficiary(beneficiary: DepositBeneficiary) {
        viewModel.input.beneficiary.onNext(beneficiary)
        // Only the beneficiary's firstName is displayed, while the full object goes to the view
        // model.
        deposit_beneficiary_edit_text.setText(beneficiary.firstName)
    }

    /**
     * Text is cleared whether the group is being shown or hidden. Clearing the amount fires its
     * textChanges subscription, which pushes an empty amount and clears its error.
     */
    private fun showInvoice(visibility: Int) {
        deposit_invoice_date_edit_text.setText("")
        deposit_invoice_amount_edit_text.setText("")
        deposit_invoice_amount_til.visibility = visibility
        deposit_invoice_date_til.visibility = visibility
    }

    /**
     * Resets the alternative group to an empty DocumentType and an empty identifier, both in the
     * view model and on screen; it is called for every type except 6, so a hidden group never
     * submits stale values.
     */
    private fun setDefaultAlternative() {
        viewModel.input.alternativeDocumentType.onNext(DocumentType())
        viewModel.input.professionalIdentifier.onNext("")
        deposit_alternative_document_type_edit_text.setText("")
        deposit_professional_identifier_edit_text.setText("")
    }

    /**
     * Also toggles the hint text under the professional identifier, so all three views appear and
     * disappear together.
     */
    private fun showAlternative(visibility: Int) {
        deposit_alternative_document_type_til.visibility = visibility
        deposit_professional_identifier_til.visibility = visibility
        deposit_form_hint_professional_identifier.visibility = visibility
    }

    /**
     * Same clearing rule as showInvoice, applied to the devis fields.
     */
    private fun showDevis(visibility: Int) {
        deposit_invoice_devis_date_edit_text.setText("")
        deposit_invoice_devis_amount_edit_text.setText("")
        deposit_invoice_devis_amount_til.visibility = visibility
        deposit_invoice_devis_date_til.visibility = visibility
    }

    /**
     * Maps a StateInvalid's type string to a field by comparing it with DepositFormField enum
     * names; a type matching no name, and any other state, is only logged.
     */
    private fun handleViewState(viewState: ViewState) {
        if (viewState is StateInvalid) {
            Timber.d("DepositFormActivity - HandleViewState: ${viewState.type}")
            when (viewState.type) {
                DepositFormField.BENEFICIARY.name ->
                    setErrorValidatingState(deposit_beneficiary_til, viewState.error)
                DepositFormField.DOCUMENT_TYPE.name ->
                    setErrorValidatingState(deposit_document_type_til, viewState.error)
                DepositFormField.ALTERNATIVE_DOCUMENT_TYPE.name ->
                    setErrorValidatingState(deposit_alternative_document_type_til, viewState.error)
                DepositFormField.INVOICE_DATE.name ->
                    setErrorValidatingState(deposit_invoice_date_til, viewState.error)
                DepositFormField.INVOICE_AMOUNT.name ->
                    setErrorValidatingState(deposit_invoice_amount_til, viewState.error)
                DepositFormField.DEVIS_DATE.name ->
                    setErrorValidatingState(deposit_invoice_devis_date_til, viewState.error)
                DepositFormField.DEVIS_AMOUNT.name ->
                    setErrorValidatingState(deposit_invoice_devis_amount_til, viewState.error)
                DepositFormField.PROFESSIONAL_IDENTIFIER.name ->
                    setErrorValidatingState(deposit_professional_identifier_til, viewState.error)
            }
        } else {
            Timber.d("DepositFormActivity - HandleViewState: $viewState")
        }
    }

    /**
     * Enables the error slot before setting the text, and resolves the message from the string
     * resource id carried by the state.
     */
    private fun setErrorValidatingState(textInputLayout: TextInputLayout, @StringRes error: Int) {
        textInputLayout.isErrorEnabled = true
        textInputLayout.error = getString(error)
    }

    /**
     * Clears all eight field errors; it runs before each send so that only errors from the newest
     * validation remain.
     */
    private fun disableErrors() {
        disableError(deposit_beneficiary_til)
        disableError(deposit_document_type_til)
        disableError(deposit_alternative_document_type_til)
        disableError(deposit_invoice_date_til)
        disableError(deposit_invoice_amount_til)
        disableError(deposit_invoice_devis_date_til)
        disableError(deposit_invoice_devis_amount_til)
        disableError(deposit_professional_identifier_til)
    }

    /**
     * Disables the error slot and nulls the message, so the error text is removed along with it.
     */
    internal fun disableError(textInputLayout: TextInputLayout) {
        textInputLayout.isErrorEnabled = false
        textInputLayout.error = null
    }

    /**
     * Exposes the injected Router through RouterProvider.
     */
    override val router: Router
        get() = routerLocal

    /**
     * Result listeners are removed before destruction, so results arriving afterwards are not
     * delivered to this activity's views.
     */
    override fun onDestroy() {
        routerLocal.removeResultListener(REQUEST_BENEFICIARY)
        routerLocal.removeResultListener(REQUEST_DOCUMENT_TYPE)
        routerLocal.removeResultListener(REQUEST_ALTERNATIVE_DOCUMENT_TYPE)

        super.onDestroy()
    }

    /**
     * The navigator is attached in onResumeFragments and detached in onPause, so router commands
     * are applied only while this activity is in front.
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
     * Back presses go to the view model rather than finishing directly; the activity closes only
     * when a Back command reaches the navigator.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    /**
     * Back finishes the activity. A Forward command starts the picker that matches its screen key,
     * and unknown keys are ignored. Pickers get their request code so that their results reach the
     * matching listener registered in onCreate.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> {
                    finish()
                }
                is Forward -> {
                    when (command.screenKey) {
                        "deposit_form_beneficiary_screen" -> {
                            startActivity(DepositBeneficiaryActivity.newInstance(this@DepositFormActivity, REQUEST_BENEFICIARY, viewModel.depositParam))
                        }
                        "deposit_form_document_type_screen" -> {
                            startActivity(
                                DepositDocumentTypeActivity.newInstance(
                                    this@DepositFormActivity, REQUEST_DOCUMENT_TYPE, viewModel.depositParam,
                                    getString(R.string.deposit_form_document_type_title)
                                )
                            )
                        }
                        "deposit_form_alternative_document_type_screen" -> {
                            // The alternative type picker receives
                            // viewModel.depositParamWithSubList("6") instead of the plain
                            // depositParam used by the other two pickers.
                            startActivity(
                                DepositDocumentTypeActivity.newInstance(
                                    this@DepositFormActivity, REQUEST_ALTERNATIVE_DOCUMENT_TYPE,
                                    viewModel.depositParamWithSubList("6"),
                                    getString(R.string.deposit_form_alternative_document_type_title)
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs when the factory is requested, reading the launch extras at that time. A missing
     * request code or id defaults to 1, and missing parameters default to an empty DepositParam.
     * The deposit type is required: both newInstance overloads set it, and it is dereferenced with
     * !!.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            val router: Router = instance()
            val requestCode = intent.getIntExtra(ARG_REQUEST_CODE, 1)
            val depositId = intent.getIntExtra(ARG_ID, 1)
            val depositType = intent.getParcelableExtra<ProcessedFile>(ARG_DEPOSIT_TYPE)!!
            val depositParam = intent.getParcelableExtra<DepositParam?>(ARG_DEPOSIT_PARAM) ?: DepositParam()
            val depositForm = intent.getParcelableExtra<DepositForm?>(ARG_DEPOSIT_FORM)
            DepositFormViewModelFactory(router, requestCode, depositId, depositType, depositParam, depositForm)
        }
    }
}
