/*
 * Collects the deposit form's field values, validates them when send fires, and hands a valid
 * DepositForm back to the previous screen through the router under requestCode. The view pushes
 * values into the six field subjects. The init pipeline combines their latest values into a
 * DepositForm, waits for send, runs isValid and exits only if it passes. isValid and the two date
 * checks report each failing field by writing a StateInvalid, keyed by a DepositFormField name, to
 * viewState. The document type code picks which extra fields are required: 6, 7 to 10, 14 to 17,
 * or none.
 */
package com.fenbelia.mygfp.app.deposit.form

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.DepositForm
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import com.fenbelia.mygfp.data.model.form.TypeDoc

import io.reactivex.Observable
import io.reactivex.functions.Function6
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.joda.time.DateTime

import ru.terrakok.cicerone.Router

class DepositFormViewModel(
    router: Router,
    private val requestCode: Int,
    val id: Int,
    val depositType: ProcessedFile,
    val depositParam: DepositParam,
    val depositForm: DepositForm?
) : BaseViewModel(router = router), DepositFormViewModelInput {
    // Placeholder date meaning "no date selected yet"
    val defaultDate: DateTime = DateTime().withYear(1980).withMonthOfYear(2).withDayOfMonth(29)

    /**
     * Keeps at most two decimals, rounds toward negative infinity and always uses a dot separator,
     * whatever the device locale. For example, 12.349 gives "12.34" and 5.0 gives "5".
     */
    private val format = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)).apply {
        roundingMode = RoundingMode.FLOOR
    }

    /**
     * Each field subject starts with a default value, so combineLatest has a value from every
     * source before the user has touched any field.
     */
    override val beneficiary = BehaviorSubject.createDefault(DepositBeneficiary())
    override val documentType = BehaviorSubject.createDefault(DocumentType(uploadDocumentsSubtypes = null))
    override val alternativeDocumentType = BehaviorSubject.createDefault(DocumentType(uploadDocumentsSubtypes = null))
    /**
     * Also holds the devis date for types 14 to 17, which is checked by checkDevisDate instead of
     * checkInvoiceDate.
     */
    override val invoiceDate = BehaviorSubject.createDefault(defaultDate)
    /**
     * Raw text as typed. It also carries the devis amount for types 14 to 17.
     */
    override val invoiceAmount = BehaviorSubject.createDefault("")
    override val professionalIdentifier = BehaviorSubject.createDefault("")

    /**
     * Each emission asks for the current form to be validated and returned. It has no initial
     * value, so nothing is submitted just by subscribing.
     */
    override val send: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Returns this view model, so callers reach the subjects and callbacks through the interface.
     */
    override val input: DepositFormViewModelInput get() = this

    /**
     * Returns the params with the alternative document types set to the subtypes of the type matching
     * typeCode. Every subtype is tagged FACTUREMEDECINEDOUCE. The list is empty when no type
     * matches or it has no subtypes.
     */
    fun depositParamWithSubList(typeCode: String): DepositParam {
        // find takes the first type whose code matches.
        val type = depositParam.documentType.find { it.typeCode == typeCode }
        val list = type?.uploadDocumentsSubtypes?.map {
            DocumentType(it.subTypeCode, it.subTypeLabel, TypeDoc.FACTUREMEDECINEDOUCE, null)
        } ?: emptyList()

        // Returns a new params object. The stored depositParam field is not reassigned.
        return depositParam.copy(alternativeDocumentType = list)
    }

    init {
        // The combiner maps the placeholder date to null so the date checks can report it as
        // blank. It formats an amount that parses, so isValid sees the truncated text: "0.001"
        // becomes "0" and is rejected as non-positive.
        val disposable = Observable
            .combineLatest(
                beneficiary,
                documentType,
                alternativeDocumentType,
                invoiceDate,
                invoiceAmount,
                professionalIdentifier,
                Function6<DepositBeneficiary, DocumentType, DocumentType, DateTime, String, String, DepositForm>
                { depositBeneficiary, docType, alternativeDocType, date, invoiceAmount, professionalId ->
                    DepositForm(
                        id.toString(),
                        docType,
                        depositBeneficiary,
                        depositType,
                        alternativeDocType,
                        if (date == defaultDate) null else date,
                        invoiceAmount.toDoubleOrNull()?.let { format.format(it).toString() } ?: invoiceAmount,
                        professionalId,
                    )
                })
            .compose(Transformers.takeWhen(send))
            .filter(::isValid)
            .subscribe {
                // Reached only for forms that isValid accepted. A rejected form is dropped, and
                // the user must send again after correcting it.
                returnToList(it)
            }

        // Registers the subscription with the base view model so it is held there.
        addDisposable(disposable)
    }

    override fun onBeneficiarySelected() {
        // The screen key string is resolved by the router's navigator.
        router.navigateTo("deposit_form_beneficiary_screen")
    }

    override fun onDocumentTypeSelected() {
        router.navigateTo("deposit_form_document_type_screen")
    }

    override fun onAlternativeDocumentTypeSelected() {
        router.navigateTo("deposit_form_alternative_document_type_screen")
    }

    /**
     * Runs every check rather than stopping at the first failure. Each failing field writes its
     * StateInvalid to viewState in turn, so later failures overwrite earlier ones in
     * viewState.value. Returns true only if all eight flags hold.
     */
    private fun isValid(depositForm: DepositForm): Boolean {
        var isBeneficiaryValid = depositForm.beneficiary.firstName.isNotEmpty()
        if (!isBeneficiaryValid)
            viewState.value = StateInvalid(DepositFormField.BENEFICIARY.name, R.string.form_should_not_be_blank)

        // An empty typeLabel means no document type has been chosen.
        var isDocumentValid = depositForm.documentType.typeLabel.isNotEmpty()
        if (!isDocumentValid)
            viewState.value = StateInvalid(DepositFormField.DOCUMENT_TYPE.name, R.string.form_should_not_be_blank)

        var isAlternativeDocumentValid: Boolean
        var isInvoiceAmountValid: Boolean
        var isProfessionalValid: Boolean
        var isDateValid: Boolean
        var isDevisValid: Boolean
        var isDevisDateValid: Boolean

        if (isDocumentValid) {
            // The code is parsed with toInt(), so a chosen type needs a numeric typeCode. For
            // example, "8" applies the invoice rules, "15" the devis rules, and "3" requires
            // nothing more.
            when (depositForm.documentType.typeCode.toInt()) {
                6 -> {
                    // Type 6 requires an alternative type, a professional identifier, an amount
                    // and an invoice date within the last two years.
                    isAlternativeDocumentValid = depositForm.alternativeDocumentType.typeCode.isNotEmpty()
                    isProfessionalValid = depositForm.professionalIdentifier.isNotEmpty()
                    isInvoiceAmountValid = depositForm.invoiceAmount.isNotEmpty()
                    isDateValid = checkInvoiceDate(depositForm)
                    isDevisValid = true
                    isDevisDateValid = true
                }
                in 7..10 -> {
                    isAlternativeDocumentValid = true
                    isProfessionalValid = true
                    isInvoiceAmountValid = depositForm.invoiceAmount.isNotEmpty()
                    isDateValid = checkInvoiceDate(depositForm)
                    isDevisValid = true
                    isDevisDateValid = true
                }
                in 14..17 -> {
                    // Devis types reuse invoiceAmount and invoiceDate. They report under the
                    // DEVIS_ keys and use a six-month window.
                    isAlternativeDocumentValid = true
                    isProfessionalValid = true
                    isInvoiceAmountValid = true
                    isDateValid = true
                    isDevisValid = depositForm.invoiceAmount.isNotEmpty()
                    isDevisDateValid = checkDevisDate(depositForm)
                }
                else -> {
                    isAlternativeDocumentValid = true
                    isProfessionalValid = true
                    isInvoiceAmountValid = true
                    isDateValid = true
                    isDevisValid = true
                    isDevisDateValid = true
                }
            }
        } else {
            // With no document chosen, no type-specific field is checked, so only the
            // DOCUMENT_TYPE error is reported.
            isAlternativeDocumentValid = true
            isProfessionalValid = true
            isInvoiceAmountValid = true
            isDateValid = true
            isDevisValid = true
            isDevisDateValid = true
        }

        if (!isAlternativeDocumentValid)
            viewState.value = StateInvalid(DepositFormField.ALTERNATIVE_DOCUMENT_TYPE.name, R.string.form_should_not_be_blank)

        if (!isProfessionalValid)
            viewState.value = StateInvalid(DepositFormField.PROFESSIONAL_IDENTIFIER.name, R.string.form_should_not_be_blank)

        if (!isInvoiceAmountValid) {
            viewState.value = StateInvalid(DepositFormField.INVOICE_AMOUNT.name, R.string.form_should_not_be_blank)
        } else {
            // This runs even when the amount was not required. Text that does not parse is rejected,
            // as is "0".
            val amount = depositForm.invoiceAmount.toDoubleOrNull()

            // For type 15 with amount "-2", this writes INVOICE_AMOUNT with form_invoice_invalid.
            // The devis block below then writes DEVIS_AMOUNT, which remains the final viewState
            // value. Both flags end up false.
            if (depositForm.invoiceAmount.isNotEmpty() && (amount == null || amount <= 0)) {
                viewState.value = StateInvalid(DepositFormField.INVOICE_AMOUNT.name, R.string.form_invoice_invalid)
                isInvoiceAmountValid = false
            }
        }

        if (!isDevisValid) {
            viewState.value = StateInvalid(DepositFormField.DEVIS_AMOUNT.name, R.string.form_should_not_be_blank)
        } else if ((depositForm.documentType.typeCode.toIntOrNull() ?: 0) in 14..17) {
            // This runs for devis types only, where a non-positive amount fails under the
            // DEVIS_AMOUNT key.
            val amount = depositForm.invoiceAmount.toDoubleOrNull()

            if (depositForm.invoiceAmount.isNotEmpty() && (amount == null || amount <= 0)) {
                viewState.value = StateInvalid(DepositFormField.DEVIS_AMOUNT.name, R.string.form_devis_invalid)
                isDevisValid = false
            }
        }

        // The result is true only when every flag holds.
        return isBeneficiaryValid
                && isDocumentValid
                && isAlternativeDocumentValid
                && isProfessionalValid
                && isDateValid
                && isInvoiceAmountValid
                && isDevisValid
                && isDevisDateValid
    }

    /**
     * The checks run in order: missing, older than two years before now, then in the future. The
     * first one that matches writes viewState and returns false. For example, a date 25 months ago
     * fails the second check, and tomorrow fails the third.
     */
    private fun checkInvoiceDate(depositForm: DepositForm) =
        when {
            depositForm.invoiceDate == null -> {
                viewState.value =
                    StateInvalid(DepositFormField.INVOICE_DATE.name, R.string.form_should_not_be_blank)
                false
            }
            // now() is read on every validation, so the two-year limit moves forward with the
            // clock.
            depositForm.invoiceDate.isBefore(DateTime.now().minusYears(2)) -> {
                viewState.value =
                    StateInvalid(DepositFormField.INVOICE_DATE.name, R.string.deposit_form_error_date_before)
                false
            }
            depositForm.invoiceDate.isAfterNow -> {
                viewState.value =
                    StateInvalid(DepositFormField.INVOICE_DATE.name, R.string.deposit_form_error_date_after)
                false
            }
            else -> true
        }

    /**
     * Reads invoiceDate too, since devis types share that subject. The checks run in the same
     * order as checkInvoiceDate, but with a six-month limit and DEVIS_DATE messages.
     */
    private fun checkDevisDate(depositForm: DepositForm) =
        when {
            depositForm.invoiceDate == null -> {
                viewState.value =
                    StateInvalid(DepositFormField.DEVIS_DATE.name, R.string.form_should_not_be_blank)
                false
            }
            depositForm.invoiceDate.isBefore(DateTime.now().minusMonths(6)) -> {
                viewState.value =
                    StateInvalid(DepositFormField.DEVIS_DATE.name, R.string.deposit_form_error_devis_date_before)
                false
            }
            depositForm.invoiceDate.isAfterNow -> {
                viewState.value =
                    StateInvalid(DepositFormField.DEVIS_DATE.name, R.string.deposit_form_error_devis_date_after)
                false
            }
            else -> true
        }

    private fun returnToList(depositForm: DepositForm) {
        // Closes this screen and returns the form under requestCode, so the caller can match the
        // result to its request.
        router.exitWithResult(requestCode, depositForm)
    }
}
