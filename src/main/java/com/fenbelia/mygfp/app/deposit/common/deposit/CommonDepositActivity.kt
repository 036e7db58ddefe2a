/*
 * Hosts a deposit form whose fields open picker screens and whose send button submits the form
 * through CommonDepositViewModel. Clicks and text edits become debounced Rx streams that call the
 * view model's input, and Forward commands arriving on the router are turned by the local
 * navigator into activity starts. Picked values come back through router result listeners keyed by
 * the REQUEST_ codes. They are pushed into the view model input and shown in the matching fields.
 * Two LiveData outputs drive the screen: one marks invalid fields, the other follows submission
 * through loading, error dialog and exit.
 */
package com.fenbelia.mygfp.app.deposit.common.deposit

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.transition.TransitionManager

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.beneficiary.DepositBeneficiaryActivity
import com.fenbelia.mygfp.app.deposit.common.documents.DepositDocumentActivity
import com.fenbelia.mygfp.app.deposit.common.documents.model.AppDocuments
import com.fenbelia.mygfp.app.deposit.common.model.CommonDepositFormField
import com.fenbelia.mygfp.app.deposit.common.treatment.TreatmentActivity
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatments
import com.fenbelia.mygfp.app.deposit.documenttype.DepositDocumentTypeActivity
import com.fenbelia.mygfp.app.deposit.documenttype.typedoc.DepositDocTypeActivity
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import com.fenbelia.mygfp.data.model.form.TypeDoc
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.AutoDispose

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_common_deposit.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

import timber.log.Timber

class CommonDepositActivity : BaseActivity(), RouterProvider {

    companion object {

        /**
         * Intent extra key under which newInstance stores the DepositParam.
         */
        private const val ARG_DEPOSIT_PARAM = "arg_deposit_param"

        /**
         * Request codes are passed to the picker screens and reused as keys for the router result
         * listeners registered in onCreate and removed in onDestroy.
         */
        const val REQUEST_DOCUMENT_TYPE = 2

        const val REQUEST_ALTERNATIVE_DOCUMENT_TYPE = 3

        const val REQUEST_TREATMENT = 4

        const val REQUEST_DOCUMENTS = 5

        const val REQUEST_BENEFICIARY = 6

        /**
         * Passed unchanged to the document screen as its limit argument.
         */
        const val MAX_TOTAL_SIZE = 15

        /**
         * Builds the launch Intent with the DepositParam as an extra, so callers never touch the
         * key directly.
         */
        fun newInstance(context: Context, depositParam: DepositParam): Intent = Intent(
            context,
            CommonDepositActivity::class.java
        ).apply {
            putExtra(ARG_DEPOSIT_PARAM, depositParam)
        }

    }

    /**
     * Injected router; the result listeners and the exit calls all go through this instance.
     */
    private val routerLocal: Router by instance()

    /**
     * Satisfies RouterProvider by handing out the same injected router.
     */
    override val router: Router get() {
        return routerLocal
    }

    private val navigatorHolder: NavigatorHolder by instance()

    /**
     * Assigned in onCreate before any stream, listener or observer is set up; the navigator and
     * listeners read it, so they must not run earlier.
     */
    private lateinit var viewModel: CommonDepositViewModel

    /**
     * Handles only Back and Forward commands; any other command type is ignored.
     */
    private val navigator = object : Navigator {


        override fun applyCommand(command: Command) {

            if (command is Back) {
                // Back ends the activity, so router.exit() from the toolbar or after a successful
                // send closes this screen.
                finish()
            }
            else if (command is Forward)
            {
                // Each screen key starts a different activity with data taken from the view model
                // at that moment; a key not listed here does nothing.
                when (command.screenKey)
                {
                    "deposit_common_form_document_type_screen" -> startActivity(
                        DepositDocTypeActivity.newInstance(this@CommonDepositActivity,
                            REQUEST_DOCUMENT_TYPE,
                            viewModel.depositParam,
                            getString(R.string.deposit_form_document_type_title))
                    )

                    "deposit_file" -> startActivity(DepositDocumentActivity.newInstance(
                        this@CommonDepositActivity,
                        viewModel.appDocuments,
                        MAX_TOTAL_SIZE))

                    "choose_treatments" -> startActivity(
                        TreatmentActivity.newInstance(
                            this@CommonDepositActivity,
                            viewModel.depositParam,
                            viewModel.appTreatments,
                            viewModel.typeDoc?.typeDoc ?: TypeDoc.UNKNOWN
                        )
                    )

                    "deposit_form_beneficiary_screen" -> startActivity(DepositBeneficiaryActivity.newInstance(
                        this@CommonDepositActivity,
                        REQUEST_BENEFICIARY,
                        viewModel.depositParam))

                    "deposit_form_alternative_document_type_screen" -> startActivity(DepositDocumentTypeActivity.newInstance(
                        this@CommonDepositActivity,
                        REQUEST_ALTERNATIVE_DOCUMENT_TYPE,
                        viewModel.depositParamWithSubList(TypeDoc.FACTUREMEDECINEDOUCE),
                        getString(R.string.deposit_form_alternative_document_type_title)))
                }

            }



        }
    }

    /**
     * The navigator is attached only while the activity is resumed, so router commands never start
     * screens from a paused activity.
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
     * Each result listener captures this activity, so all five are removed before it is destroyed.
     */
    override fun onDestroy() {
        routerLocal.removeResultListener(REQUEST_DOCUMENT_TYPE)
        routerLocal.removeResultListener(REQUEST_ALTERNATIVE_DOCUMENT_TYPE)
        routerLocal.removeResultListener(REQUEST_TREATMENT)
        routerLocal.removeResultListener(REQUEST_DOCUMENTS)
        routerLocal.removeResultListener(REQUEST_BENEFICIARY)
        super.onDestroy()
    }

    /**
     * Supplies the ViewModel factory under factoryName; the factory receives three instances
     * resolved from the injection graph.
     */
    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module(init = {
            bind<ViewModelProvider.Factory>(factoryName) with provider {
                CommonDepositViewModelFactory(
                    instance(),
                    instance(),
                    instance()
                )
            }
        })
    }

    /**
     * Must match the tag used in the binding above.
     */
    override val factoryName: String get() = "common_deposit"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_deposit)
        setSupportActionBar(toolbar)
        // Requires the factory bound in provideOverridingModule.
        viewModel = ViewModelProviders.of(this, factory)
            .get(CommonDepositViewModel::class.java)

        toolbar.title = getString(R.string.title_deposit)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            routerLocal.exit()
        }

        // Each click stream is debounced by 150 ms, so a burst of taps within that window gives a
        // single call, made 150 ms after the last tap.
        with(deposit_document_edit_text) {

            // Subscriptions are bound to scopeProvider through AutoDispose, so they end with the
            // lifecycle scope instead of being disposed by hand.
            clicks()
                .debounce(150, TimeUnit.MILLISECONDS)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe { viewModel.input.onDocumentTypeSelected() }
        }

        // skipInitialValue keeps the text present at subscription time from being pushed; every
        // later edit clears that field's error and feeds the string into the view model subject.
        deposit_professional_identifier_edit_text
            .textChanges()
            .skipInitialValue()
            .map {
                disableError(deposit_professional_identifier_til)
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.professionalIdentifier)

        // disableErrors runs in map before debounce, so errors clear on every tap even when the
        // debounce drops that tap.
        deposit_form_send
            .clicks()
            .map {
                disableErrors()
            }
            .debounce(150, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { viewModel.input.send.onNext(Unit) }

        deposit_beneficiary_edit_text
            .clicks()
            .debounce(150, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { viewModel.input.onBeneficiarySelected() }

        deposit_alternative_document_type_edit_text
            .clicks()
            .debounce(150, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { viewModel.input.onAlternativeDocumentTypeSelected() }

        deposit_nb_treatments_edit_text
            .clicks()
            .debounce(150, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { viewModel.input.onTreatmentsSelected() }

        attached_documents_edit_text
            .clicks()
            .debounce(150, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { viewModel.input.onAttachedDocumentsSelected() }

        // Result listeners use safe casts, so a result of the wrong type is ignored without error.
        routerLocal.setResultListener(REQUEST_BENEFICIARY, { it->
            (it as? DepositBeneficiary)?.let { beneficiary ->
                disableError(deposit_beneficiary_til)
                setBeneficiary(beneficiary)
            }
        })

        // A new document type resets the alternative type and identifier fields, so their errors
        // are cleared along with the type's own.
        routerLocal.setResultListener(REQUEST_DOCUMENT_TYPE, { it ->
            (it as? DocumentType)?.let { documentType ->
                disableError(deposit_document_type_til)
                disableError(deposit_alternative_document_type_til)
                disableError(deposit_professional_identifier_til)
                setDocumentType(documentType)
            }
        })

        routerLocal.setResultListener(REQUEST_ALTERNATIVE_DOCUMENT_TYPE, { it->
            (it as? DocumentType)?.let { documentType ->
                disableError(deposit_alternative_document_type_til)
                setAlternative(documentType)
            }
        })

        routerLocal.setResultListener(REQUEST_TREATMENT, { it->
            (it as? AppTreatments)?.let { appTreatments ->
                disableError(deposit_nb_treatments_til)
                setTreatments(appTreatments)
            }
        })

        routerLocal.setResultListener(REQUEST_DOCUMENTS, { it ->
            (it as? AppDocuments)?.let { appDocuments ->
                disableError(attached_documents_til)
                setDocuments(appDocuments)
            }
        })

        // Null LiveData values are skipped by both observers.
        viewModel
                .output
                .viewState
                .observe(this, Observer { viewState ->
                    viewState?.let { handleViewState(it) }
                })

        viewModel
                .output
                .sendDataViewState
                .observe(this, Observer { viewState ->
                    viewState?.let { handleSendDataViewState(it) }
                })

        deposit_form_progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.loadingButton),PorterDuff.Mode.SRC_IN)
    }

    private fun handleViewState(viewState: ViewState) {

        // Only StateInvalid changes the UI here; it names the failing field by its
        // CommonDepositFormField name, and a name not listed leaves every field unchanged.
        when (viewState) {

            is StateInvalid -> {
                Timber.d("DepositFormActivity - HandleViewState: ${viewState.type}")
                when (viewState.type) {
                    CommonDepositFormField.BENIFICIARY.name -> setErrorValidatingState(
                        deposit_beneficiary_til, viewState.error)
                    CommonDepositFormField.TREATMENTS.name -> setErrorValidatingState(
                        deposit_nb_treatments_til, viewState.error)
                    CommonDepositFormField.DOCUMENT_TYPE.name -> setErrorValidatingState(
                        deposit_document_type_til, viewState.error)
                    CommonDepositFormField.ALTERNATIVE_DOCUMENT_TYPE.name -> setErrorValidatingState(
                        deposit_alternative_document_type_til, viewState.error)
                    CommonDepositFormField.PROFESSIONAL_IDENTIFIER.name -> setErrorValidatingState(
                        deposit_professional_identifier_til, viewState.error)
                    CommonDepositFormField.DOCUMENTS.name -> setErrorValidatingState(
                        attached_documents_til, viewState.error)
                }
            }
            else ->  Timber.d("CommonDepositActivity - HandleViewState: $viewState")
        }

    }

    /**
     * While loading, every input and the send button are disabled so nothing is changed or sent
     * twice during submission.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            deposit_beneficiary_edit_text.isEnabled = false
            deposit_document_edit_text.isEnabled = false
            deposit_alternative_document_type_edit_text.isEnabled = false
            deposit_nb_treatments_edit_text.isEnabled = false
            attached_documents_edit_text.isEnabled = false
            deposit_professional_identifier_edit_text.isEnabled = false
            deposit_form_send.isEnabled = false
            deposit_form_progress.visibility = View.VISIBLE
        } else {
            deposit_beneficiary_edit_text.isEnabled = true
            deposit_document_edit_text.isEnabled = true
            deposit_alternative_document_type_edit_text.isEnabled = true
            deposit_nb_treatments_edit_text.isEnabled = true
            attached_documents_edit_text.isEnabled = true
            deposit_professional_identifier_edit_text.isEnabled = true
            deposit_form_send.isEnabled = true
            deposit_form_progress.visibility = View.GONE
        }
    }

    /**
     * Follows the send request: loading locks the form, an error unlocks it and may show a dialog,
     * and success unlocks it and exits through the router.
     */
    private fun handleSendDataViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                showProgress(true)
            }

            is StateError -> {
                showStateError(viewState)
            }

            is StateSuccess<*> -> {
                showProgress(false)
                // exit() reaches the navigator as a Back command, which finishes the activity.
                routerLocal.exit()
            }
            else -> Timber.d("CommonDepositActivity - handleSendDataViewState: $viewState")
        }

    }

    /**
     * The form is unlocked first, so it becomes usable again even when no message can be built.
     */
    private fun showStateError(viewState: StateError) {
        showProgress(false)
        var message: String? = null

        // With both a message resource and data, the resource is used as a format pattern and data
        // is cast to Int; for example a pattern with one %d and data 15 yields that text with 15
        // in place.
        if (viewState.data != null && viewState.intMessage != null) {
            val pattern = getString(viewState.intMessage!!)
            message = String.format(pattern, viewState.data as Int)

        } else if (viewState.intMessage != null) {
            message = getString(viewState.intMessage!!)
        }

        // With no message resource at all, no dialog is shown.
        message?.let { alertMessage ->
            AlertDialog.Builder(this)
                .setMessage(alertMessage)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }


    /**
     * error is a string resource id, resolved here.
     */
    private fun setErrorValidatingState(textInputLayout: TextInputLayout, error: Int) {
        textInputLayout.isErrorEnabled = true
        textInputLayout.error = getString(error)
    }


    private fun disableErrors() {
        disableError(deposit_document_type_til)
        disableError(deposit_alternative_document_type_til)
        disableError(deposit_nb_treatments_til)
        disableError(attached_documents_til)
        disableError(deposit_professional_identifier_til)
    }


    private fun disableError(textInputLayout: TextInputLayout) {
        textInputLayout.isErrorEnabled = false
        textInputLayout.error = null
    }


    /**
     * Picking a new type drops the treatments and beneficiary chosen for the former one, both in
     * the view model and in the fields, before the layout is switched.
     */
    private fun setDocumentType(documentType: DocumentType) {
        // document type picked on the document type screen, pushed to the view model
        viewModel.input.documentType.onNext(documentType)
        viewModel.typeDoc = documentType
        deposit_document_edit_text.setText(documentType.typeLabel)
        viewModel.input.treatments.onNext(emptyList())
        viewModel.appTreatments = null
        deposit_beneficiary_edit_text.setText("")
        deposit_nb_treatments_edit_text.setText("")
        // Animates the visibility and constraint changes made in the when block below.
        TransitionManager.beginDelayedTransition(deposit_form_container)
        when (documentType.typeDoc) {
            // Only this type shows the alternative document type and professional identifier
            // fields; the other branches reset them through setDefaultAlternative.
            TypeDoc.FACTUREMEDECINEDOUCE -> {
                showAlternative(View.VISIBLE)
                showBenificiary(View.GONE)
                showTreatment(View.VISIBLE)
                deposit_nb_treatments_til.hint = getString(R.string.nb_treatments_on_bill)
            }

            TypeDoc.FACTURE -> {
                showAlternative(View.GONE)
                setDefaultAlternative()
                showBenificiary(View.GONE)
                showTreatment(View.VISIBLE)
                deposit_nb_treatments_til.hint = getString(R.string.nb_treatments_on_bill)
            }

            // Shows the beneficiary field instead of the treatments field; showBenificiary runs
            // first, so the attached documents field is anchored under the beneficiary.
            TypeDoc.JUSTIFICATIF -> {
                showAlternative(View.GONE)
                setDefaultAlternative()
                showBenificiary(View.VISIBLE)
                showTreatment(View.GONE)
            }

            TypeDoc.DEVIS -> {
                showAlternative(View.GONE)
                setDefaultAlternative()
                showBenificiary(View.GONE)
                showTreatment(View.VISIBLE)
                // Same fields as FACTURE, with a different hint on the treatments field.
                deposit_nb_treatments_til.hint = getString(R.string.nb_treatments_on_devis)
            }

            else -> {
                setDefaultAlternative()
                showBenificiary(View.GONE)
                showTreatment(View.GONE)}
        }

    }

    /**
     * The alternative type, the identifier field and its hint text are always shown or hidden
     * together.
     */
    private fun showAlternative(visibility: Int) {
        deposit_alternative_document_type_til.visibility = visibility
        deposit_professional_identifier_til.visibility = visibility
        deposit_form_hint_professional_identifier.visibility = visibility
    }

    /**
     * Converts a dp value to pixels with the system display metrics; for example 12 dp at density
     * 2.0 gives 24f.
     */
    private fun Number.toPx(): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics)

    /**
     * When shown, the attached documents field is re-anchored under the beneficiary field with a
     * 12 dp top margin; hiding leaves the constraints as they were, so the last call made with
     * VISIBLE decides the anchor.
     */
    private fun showBenificiary(visibility: Int) {

        if (visibility == View.VISIBLE) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(deposit_form_container)
            constraintSet.connect(R.id.attached_documents_til,
                    ConstraintSet.TOP,
                    R.id.deposit_beneficiary_til,
                    ConstraintSet.BOTTOM, 0)
            constraintSet.setMargin(R.id.attached_documents_til, ConstraintSet.TOP, 12.toPx().toInt())
            constraintSet.applyTo(deposit_form_container)
        }

        deposit_beneficiary_til.visibility = visibility
    }

    /**
     * Same re-anchoring as showBenificiary, but under the treatments field.
     */
    private fun showTreatment(visibility: Int) {

        if (visibility == View.VISIBLE) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(deposit_form_container)
            constraintSet.connect(R.id.attached_documents_til,
                    ConstraintSet.TOP,
                    R.id.deposit_nb_treatments_til,
                    ConstraintSet.BOTTOM, 0)
            constraintSet.setMargin(R.id.attached_documents_til, ConstraintSet.TOP, 12.toPx().toInt())
            constraintSet.applyTo(deposit_form_container)
        }

        deposit_nb_treatments_til.visibility = visibility
    }

    /**
     * Pushes an empty DocumentType and an empty identifier so the view model holds no stale
     * alternative values, then clears both fields.
     */
    private fun setDefaultAlternative() {
        viewModel.input.alternativeDocumentType.onNext(DocumentType())
        viewModel.input.professionalIdentifier.onNext("")
        deposit_alternative_document_type_edit_text.setText("")
        deposit_professional_identifier_edit_text.setText("")
    }

    private fun setAlternative(documentType: DocumentType) {
        // alternative document type picked on its screen, pushed to the view model
        viewModel.input.alternativeDocumentType.onNext(documentType)
        deposit_alternative_document_type_edit_text.setText(documentType.typeLabel)
    }

    /**
     * A beneficiary is stored as a single AppTreatment with 0 as its first argument, so the view
     * model's treatments list always holds exactly one entry after this.
     */
    private fun setBeneficiary(beneficiary: DepositBeneficiary) {
        val treatments = listOf(AppTreatment(0, beneficiary))
        viewModel.input.treatments.onNext(treatments)
        viewModel.appTreatments = AppTreatments(treatments)
        deposit_beneficiary_edit_text.setText(beneficiary.firstName)
    }

    /**
     * The field shows the count, not the items; for example three treatments display "3".
     */
    private fun setTreatments(appTreatments: AppTreatments) {
        viewModel.input.treatments.onNext(appTreatments.treatments)
        viewModel.appTreatments = appTreatments
        deposit_nb_treatments_edit_text.setText(appTreatments.treatments.size.toString())
    }

    /**
     * Keeps the AppDocuments in the view model so the document screen reopens with the same files;
     * the field shows how many files there are.
     */
    private fun setDocuments(appDocs: AppDocuments) {
        viewModel.input.documents.onNext(appDocs.files)
        viewModel.appDocuments = appDocs
        attached_documents_edit_text.setText(appDocs.files.size.toString())
    }
}
