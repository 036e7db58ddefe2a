/*
 * Runs a deposit form: it loads the beneficiaries and document types, collects the user's choices
 * from input subjects, checks them when the user sends, and uploads one envelope per treatment. A
 * retry emission runs getParam, which stores the result in depositParam. Each send takes the
 * latest snapshot of the five subjects and validates it on the main thread, posting a StateInvalid
 * to viewState for each failing field. A valid snapshot then goes through create, describe, upload
 * files and close for each treatment, with loading, success or error posted to sendDataViewState.
 * The selection handlers only push screen keys onto the router.
 */
package com.fenbelia.mygfp.app.deposit.common.deposit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.toInternationalBirthDate
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.common.documents.model.AppDocuments
import com.fenbelia.mygfp.app.deposit.common.model.CommonDepositForm
import com.fenbelia.mygfp.app.deposit.common.model.CommonDepositFormField
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatments
import com.fenbelia.mygfp.data.command.EnvelopeCloseCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataDocumentCommand
import com.fenbelia.mygfp.data.command.EnvelopeFileCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.error.ThrowableError
import com.fenbelia.mygfp.data.error.ThrowableException
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.fenbelia.mygfp.data.model.form.TypeDoc
import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.memoizrlabs.retrooptional.Optional

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function5
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.net.HttpURLConnection

import ru.terrakok.cicerone.Router

import timber.log.Timber

class CommonDepositViewModel(router: Router,
                             private val formUseCase: FormUseCase,
                             private val userUseCase: UserUseCase
) : BaseViewModel(router = router)
        , CommonDepositFormViewModelInput
        , CommonDepositFormViewModelOutput {

    var appDocuments : AppDocuments? = null
    var appTreatments : AppTreatments? = null
    var typeDoc : DocumentType? = null

    // Holds an empty DepositParam until getParam gets both beneficiaries and document types, then
    // is replaced; depositParamWithSubList reads it.
    var depositParam: DepositParam = DepositParam()
    private val retryParam = PublishSubject.create<Unit>()
    // Input and output are both this object, split only by interface.
    override val input: CommonDepositFormViewModelInput get() = this
    override val output: CommonDepositFormViewModelOutput get() = this

    override val send = PublishSubject.create<Unit>()
    override val documentType: BehaviorSubject<DocumentType> = BehaviorSubject.createDefault(DocumentType(uploadDocumentsSubtypes = null))
    override val alternativeDocumentType: BehaviorSubject<DocumentType> = BehaviorSubject.createDefault(DocumentType(uploadDocumentsSubtypes = null))
    override val treatments: BehaviorSubject<List<AppTreatment>> = BehaviorSubject.createDefault(emptyList())
    override val documents: BehaviorSubject<List<ProcessedFile>> = BehaviorSubject.createDefault(emptyList())
    // An empty string means no identifier; sendDocument turns it into null.
    override val professionalIdentifier = BehaviorSubject.createDefault("")

    private val mutableSendDataViewState = MutableLiveData<ViewState>()
    override val sendDataViewState: LiveData<ViewState>
        get() = mutableSendDataViewState

    init {
        // Parameter loading is tied to retryParam through Transformers.takeWhen rather than run
        // once directly; getParam emits StateLoading before its result.
        addDisposable(Observable.just(Unit)
                .compose(Transformers.takeWhen(retryParam))
                .flatMap { getParam() }
                        .subscribeWith(BaseSubscriber()))
        // Called only after the subscription above exists, because a PublishSubject does not
        // replay, so an earlier emission would be lost.
        retry()
        // combineLatest needs a value from all five sources, and each BehaviorSubject starts with
        // a default, so a snapshot is available from the start.
        val formData = Observable.combineLatest(
                documentType,
                alternativeDocumentType,
                treatments,
                documents,
                professionalIdentifier,
                Function5 { documentType, alternativeDocumentType, treatmentList, documentList, professionalIdentifier ->
                    CommonDepositForm(documentType, alternativeDocumentType, treatmentList, documentList, professionalIdentifier)
                })

        // isValid assigns viewState.value directly, so the snapshot is moved to the main thread
        // before the filter runs.
        addDisposable(formData
                .compose(Transformers.takeWhen(send))
                .observeOn(AndroidSchedulers.mainThread())
                .filter { isValid(it) }
                .flatMap {
                    // Posts StateLoading when each send starts, and onErrorReturn turns an
                    // escaping error into a StateError so the outer stream stays alive for later
                    // sends.
                    sendDataByTreatment(it)
                            .doOnSubscribe { mutableSendDataViewState.postValue(StateLoading) }
                            .onErrorReturn { manageError(it) }
                }
                .subscribeWith(SendDataSubscriber()))
    }

    // Looks up the first document type whose typeDoc matches and turns each of its subtypes into a
    // DocumentType with that typeDoc and no subtypes of its own. For example, a match with two
    // subtypes gives two entries. No match, or null subtypes, gives an empty list.
    fun depositParamWithSubList(typeDoc: TypeDoc): DepositParam {

        val list = depositParam.documentType
                .firstOrNull { it.typeDoc == typeDoc }
                ?.uploadDocumentsSubtypes
                ?.map { docSub ->
                    DocumentType(
                            typeCode = docSub.subTypeCode,
                            typeLabel = docSub.subTypeLabel,
                            typeDoc = typeDoc,
                            uploadDocumentsSubtypes = null)
                }.orEmpty()

        // Keeps the first two fields and replaces the third with the sub types
        val (beneficiaries, documentTypes) = depositParam
        return depositParam.copy(beneficiaries, documentTypes, list)

    }

    // Each treatment gets its own envelope, and concat runs them one after another. Errors are
    // caught per treatment, so a failing treatment does not stop the next one. After all have
    // finished, the first treatment's error is emitted, or success when every one was sent.
    fun sendDataByTreatment(depositForm : CommonDepositForm) = Observable.concat(depositForm.treatments.map { treatmentToSend ->
        createEnvelope(treatmentToSend)
                .flatMap { sendDocument(it.first, it.second, depositForm) }
                .flatMap { sendFiles(it, depositForm) }
                .flatMap { closeEnvelope(it) }
                .map { StateSuccess(true) as ViewState }
                .onErrorReturn { manageError(it) }
    }).toList().toObservable().map { results -> results.firstOrNull { it is StateError } ?: StateSuccess(true) }


    // Pairs the new envelope id with the treatment so the next step gets both; an empty Optional
    // becomes a ThrowableException, which sendDataByTreatment turns into a StateError for that
    // treatment.
    private fun createEnvelope(appTreatment : AppTreatment): Observable<Pair<Int,AppTreatment>> =
            formUseCase.postEnvelope()
                    .toObservable()
                    .map { optenvelopeId ->
                        when {
                            optenvelopeId.isPresent -> Pair(optenvelopeId.get().id, appTreatment)
                            else -> throw ThrowableException(ThrowableError(Throwable()))
                        }

                    }

    // Requires a non-null beneficiary; isValid ensures one for every type that can pass. An empty
    // alternative type code is sent as "0", and a blank amount or professional id is sent as null.
    private fun sendDocument(envelopeId: Int, appTreatment: AppTreatment, depositForm: CommonDepositForm) : Observable<Int> =
            formUseCase.postDataDocumentInEnvelope(EnvelopeDataDocumentCommand(
                    id = envelopeId,
                    typeCode = depositForm.documentType.typeCode,
                    familyPosition = appTreatment.beneficiary!!.familyPosition,
                    subTypeCode = if(depositForm.alternativeDocumentType.typeCode == "") "0" else depositForm.alternativeDocumentType.typeCode,
                    billingDate = appTreatment.invoiceDate?.toInternationalBirthDate(),
                    amount = if(appTreatment.invoiceAmount.isNullOrEmpty()) null else appTreatment.invoiceAmount,
                    professionalId = if(depositForm.professionalIdentifier == "") null else depositForm.professionalIdentifier))
                    .toObservable()
                    .map { docId ->
                        when {
                            // Passes on the envelope id rather than the returned document id,
                            // since the later steps address the envelope.
                            docId.isPresent -> envelopeId
                            else -> throw ThrowableException(ThrowableError(Throwable()))
                        }
                    }

    // Uploads the attached files one after another through concat; the receipts are collected and
    // dropped, and the envelope id is emitted only once every upload has succeeded. With no
    // documents the empty list still yields the id.
    private fun sendFiles(envelopeId: Int, depositForm: CommonDepositForm) : Observable<Int> =
            Observable.concat(depositForm.documents.map {
                // When no file data is found, an empty content and file name are sent.
                val fileData = formUseCase.getFileData(it.uri)
                formUseCase.postFileInEnvelope(EnvelopeFileCommand(
                        envelopeId,
                        fileData?.base64 ?: "",
                        fileData?.fileName ?: ""))
                        .toObservable()
                        .map { oneFileSendReceipt ->
                            when {
                                oneFileSendReceipt.isPresent -> true
                                else -> throw ThrowableException(ThrowableError(Throwable()))
                            }
                        }

            }).toList().toObservable().map { envelopeId }

    // Closes the envelope after its files are uploaded; an empty Optional is treated as a failure
    // of that treatment.
    private fun closeEnvelope(envelopeId: Int) : Observable<Boolean> =
            formUseCase.closeEnvelope(EnvelopeCloseCommand(envelopeId))
                    .toObservable()
                    .map {opt ->
                        when {
                         opt.isPresent -> true
                            else -> throw ThrowableException(ThrowableError(Throwable()))
                        }
                    }

    // Logs the error and maps it to a StateError. An ApiException with status 401 first calls
    // disconnect(), then carries the server's message along with the resource from getResId given
    // server_error. Any other error type gets the generic server_error.
    fun manageError(error: Throwable): ViewState {
        Timber.e(error)
        return when (error) {
            is ApiException -> {
                if(error.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) { disconnect() }
                StateError(error.apiError.error.message, error.getResId(R.string.server_error))
            }
            is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
            else -> StateError(intMessage = R.string.server_error)
        }
    }

    // Posts every ViewState from the send pipeline. onError is reached only when something escapes
    // the onErrorReturn handlers, for example a throw inside isValid, and it ends this
    // subscription.
    private inner class SendDataSubscriber : DisposableObserver<ViewState>() {
        override fun onNext(t: ViewState) {
            mutableSendDataViewState.postValue(t)
        }

        override fun onError(e: Throwable) {
            mutableSendDataViewState.postValue(StateError(intMessage = R.string.server_error))
        }

        override fun onComplete() {
            // Ignored
        }
    }

    // Public so the view can reload parameters after a failed load.
    override fun retry() {
        retryParam.onNext(Unit)
    }

    // zip waits for both calls. depositParam is replaced and StateSuccess emitted only when both
    // Optionals are present, otherwise a plain StateError. Errors are mapped like manageError,
    // except that 401 carries only the server message and other errors fall back to
    // deposit_form_error_loading_param.
    private fun getParam(): Observable<ViewState> = Observable.zip<Optional<BeneficiaryList>, Optional<DocumentTypes>, ViewState>(
            userUseCase.beneficiary().toObservable(),
            formUseCase.getDocumentTypes().toObservable(),
            BiFunction { optLstBenef , optDocType ->
                when {
                    optLstBenef.isPresent && optDocType.isPresent -> {
                        // Beneficiaries are cut down to first name, rank and family position.
                        depositParam = DepositParam(optLstBenef.get().beneficiaryList.map {
                            DepositBeneficiary(it.firstName,it.rank, it.familyPosition)
                        }, optDocType.get().typeList)
                        StateSuccess(depositParam)
                    }
                    else -> StateError()
                }
            }
    ).onErrorReturn {error ->
        Timber.e(error)
        when (error) {
            is ApiException -> {
                if (error.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) { disconnect() }
                StateError(error.apiError.error.message)
            }
            is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
            else -> StateError(intMessage = R.string.deposit_form_error_loading_param)
        }
    }.startWith(StateLoading)



    // Each selection handler only navigates to its screen by key.
    override fun onBeneficiarySelected() {
        router.navigateTo("deposit_form_beneficiary_screen")
    }

    override fun onDocumentTypeSelected()  {
        router.navigateTo("deposit_common_form_document_type_screen")

    }

    override fun onAlternativeDocumentTypeSelected() {
        router.navigateTo("deposit_form_alternative_document_type_screen")
    }


    override fun onTreatmentsSelected()  {
        router.navigateTo("choose_treatments")
    }


    override fun onAttachedDocumentsSelected()  {
        router.navigateTo("deposit_file")
    }

    // Every check is computed first, then each failing field assigns viewState.value in turn. When
    // several fields fail, the last assignment is left as the current value, with documents last
    // in the order.
    private fun isValid(depositForm : CommonDepositForm): Boolean {

        // A document type counts as chosen only when its label is non-empty. When none is chosen,
        // selectedTypeDoc is null and the type-specific checks below pass.
        val isDocumentTypeValid = depositForm.documentType.typeLabel.isNotEmpty()

        val isDocumentsValid = depositForm.documents.size >= 1

        // The other fields are only checked once a document type has been chosen
        val selectedTypeDoc = if (isDocumentTypeValid) depositForm.documentType.typeDoc else null

        // Only JUSTIFICATIF checks the beneficiary here: exactly one treatment whose beneficiary
        // has a non-empty first name. Two treatments give false.
        val isBeneficiaryValid = when (selectedTypeDoc) {

            TypeDoc.JUSTIFICATIF -> when {
                depositForm.treatments.size == 1 -> !depositForm.treatments[0].beneficiary?.firstName.isNullOrEmpty()
                else -> false
            }
            else -> true
        }

        // For JUSTIFICATIF the treatments pass here because the beneficiary check already covers
        // them. FACTUREMEDECINEDOUCE needs at least one treatment, and any other type needs
        // exactly one, each with a named beneficiary.
        val isTreatmentsValid = when (selectedTypeDoc) {

            null -> true
            TypeDoc.JUSTIFICATIF -> true
            TypeDoc.FACTUREMEDECINEDOUCE -> when {

                // Every selected treatment's beneficiary is checked.
                depositForm.treatments.size >= 1 -> depositForm.treatments.all { !it.beneficiary?.firstName.isNullOrEmpty() }
                else -> false
            }
            else -> when {
                depositForm.treatments.size == 1 -> !depositForm.treatments[0].beneficiary?.firstName.isNullOrEmpty()
                else -> false
            }
        }

        // The alternative type and the professional identifier are required only for
        // FACTUREMEDECINEDOUCE.
        val isAlternativeDocumentTypeValid = when (selectedTypeDoc) {
            TypeDoc.FACTUREMEDECINEDOUCE -> depositForm.alternativeDocumentType.typeCode.isNotEmpty()
            else -> true
        }
        val isProfessionalIdValid = when (selectedTypeDoc) {
            TypeDoc.FACTUREMEDECINEDOUCE -> depositForm.professionalIdentifier.isNotEmpty()
            else -> true
        }

        if (!isBeneficiaryValid) {
            viewState.value = StateInvalid(type = CommonDepositFormField.BENIFICIARY.name, error = R.string.form_should_not_be_blank)
        }
        if(!isDocumentTypeValid) {
            viewState.value = StateInvalid(type = CommonDepositFormField.DOCUMENT_TYPE.name, error = R.string.form_should_not_be_blank)
        }
        if(!isTreatmentsValid) {
            // Chooses the message: no treatment gives blank, more than one on a type other than
            // FACTUREMEDECINEDOUCE gives only_one_treatment, and otherwise a beneficiary without a
            // name gives blank. For example, three treatments on a non-JUSTIFICATIF,
            // non-FACTUREMEDECINEDOUCE type give only_one_treatment.
            if(depositForm.treatments.size == 0) {
                viewState.value = StateInvalid(type = CommonDepositFormField.TREATMENTS.name, error = R.string.form_should_not_be_blank)
            } else {
                if(depositForm.treatments.size > 1 && selectedTypeDoc != TypeDoc.FACTUREMEDECINEDOUCE) viewState.value = StateInvalid(type = CommonDepositFormField.TREATMENTS.name, error = R.string.only_one_treatment)
                else  viewState.value = StateInvalid(type = CommonDepositFormField.TREATMENTS.name, error = R.string.form_should_not_be_blank)
            }
        }
        if(!isAlternativeDocumentTypeValid) {
            viewState.value = StateInvalid(type = CommonDepositFormField.ALTERNATIVE_DOCUMENT_TYPE.name, error = R.string.form_should_not_be_blank)
        }
        if(!isProfessionalIdValid) {
            viewState.value = StateInvalid(type = CommonDepositFormField.PROFESSIONAL_IDENTIFIER.name, error = R.string.form_should_not_be_blank)
        }
        if(!isDocumentsValid) {
            viewState.value = StateInvalid(type = CommonDepositFormField.DOCUMENTS.name, error = R.string.form_should_not_be_blank)
        }
        // The send goes ahead only when all six checks hold.
        return isBeneficiaryValid && isTreatmentsValid && isDocumentTypeValid && isAlternativeDocumentTypeValid && isProfessionalIdValid && isDocumentsValid
    }




}
