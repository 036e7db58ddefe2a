/*
 * Runs the bank details upload screen. The view pushes an IBAN and a document URI into subjects,
 * and a send event releases the latest pair for validation. A valid pair becomes a BankForm built
 * with the injected beneficiary and is posted through formUseCase; the loading, success or error
 * states go to the base subscriber. Documents come from camera, gallery or PDF screens reached
 * through the router, and the base file processor turns the chosen URI into the value the rib
 * subject holds.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.upload

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.bank.BankForm
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.common.FileProcessorViewModel
import com.fenbelia.mygfp.app.common.ProcessFileCommand
import com.fenbelia.mygfp.app.common.ProcessFileType
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.domain.form.FormUseCase
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

class BankUploadViewModel(
    router: Router,
    private val formUseCase: FormUseCase,
    private val beneficiary: Beneficiary
) : FileProcessorViewModel(router, formUseCase), BankUploadViewModelInput {

    /**
     * Camera target, set before navigating to the camera screen and cleared when processing
     * succeeds or fails.
     */
    var tempUri: Uri? = null
    override val MAX_FILE_SIZE_MO = 2

    /**
     * Uri.EMPTY marks that no document has been chosen yet; isValid compares against it.
     */
    private val defaultUri = Uri.EMPTY

    /**
     * The default values let combineLatest produce a pair right away, before the user types or
     * picks anything.
     */
    override val iban = BehaviorSubject.createDefault("")
    override val rib = BehaviorSubject.createDefault(defaultUri)
    override val send = PublishSubject.create<Unit>()

    override val input: BankUploadViewModelInput
        get() = this

    init {
        // Every change to iban or rib builds a new snapshot tagged PRESTATION, so the map below
        // receives PRESTATION.
        val formFields = Observable.combineLatest(
            iban, rib,
            BiFunction<String, Uri, BankFormField> { iban, rib ->
               BankFormField(
                   uri = rib,
                   iban = iban,
                   typeEnum = BankAccountTypeEnum.PRESTATION
               )
            }
        )

        // A failed check is filtered out rather than raised as an error, so the chain stays
        // subscribed and a later send can try again.
        addDisposable(
            formFields.compose(Transformers.takeWhen(send))
                .filter { isValid(it) }
                .map(fun(form: BankFormField): BankForm {
                    // COTISATION gives (false, true) as BankForm's first two arguments; any other
                    // type gives (true, false).
                    val isCotisation = when(form.typeEnum) {
                        BankAccountTypeEnum.COTISATION -> true
                        else -> false
                    }
                    return BankForm(
                        !isCotisation,
                        isCotisation,
                        beneficiary.rank,
                        beneficiary.familyPosition,
                        beneficiary.completeName(),
                        form.iban,
                        form.uri
                    )
                })
                .flatMap { this.updateBankInfo(it) }
                .subscribeWith(BaseSubscriber())
        )

    }

    private fun isValid(form: BankFormField): Boolean {
        // Each pair holds a check and the error to publish if it fails. Both checks run, so every
        // bad field is reported, not just the first.
        val validations = listOf(
            Pair<Boolean, StateInvalid>(
                defaultUri != form.uri,
                StateInvalid(BankUploadFormField.RIB.name, R.string.form_should_not_be_blank)
            ),
            Pair<Boolean, StateInvalid>(
                isValidIban(form.iban),
                StateInvalid(BankUploadFormField.IBAN.name, R.string.form_invalid_iban)
            )
        )

        // Publish the invalid state of every failing field
        validations.forEach {
            if (!it.first) {
                // This is set once for each failing field, so when both fail the IBAN state is the
                // last value written.
                viewState.value = it.second
            }
        }
        return validations.all { it.first }
    }

    private fun isValidIban(iban: String): Boolean {
        // matches needs the whole string to fit: FR plus 25 digits or uppercase letters, 27
        // characters in all. For example, FR followed by 25 digits passes, but the same string
        // with a space or a lowercase letter fails.
        return iban.matches(Regex("^FR[0-9A-Z]{25}"))
    }

    override fun takePicture(context: Context) {
        // getUriForFile throws IllegalArgumentException if the file is outside the paths
        // configured for this authority.
        tempUri = FileProvider.getUriForFile(
            context,
            "fr.gan.gansante.fileprovider", formUseCase.getFileForPicture()
        )
        router.navigateTo("deposit_take_picture_screen", tempUri)
    }

    override fun onPictureSelected(context: Context, uri: Uri) {
        processFile(context, ProcessFileType.PICTURE, uri)
    }

    override fun takeImage() {
        router.navigateTo("deposit_image_gallery_screen")
    }

    override fun onImageSelected(context: Context, uri: Uri) {
        processFile(context, ProcessFileType.IMAGE, uri)
    }

    override fun takePdf() {
        router.navigateTo("deposit_pdf_gallery_screen")
    }

    override fun onPdfSelected(context: Context, uri: Uri) {
        processFile(context, ProcessFileType.PDF, uri)
    }

    override fun goToBeneficiary() {
        router.navigateTo("deposit_form_beneficiary_screen")
    }

    /**
     * The result arrives in onProcessFileSuccess or onProcessFileError.
     */
    private fun processFile(context: Context, typeEnum: ProcessFileType, uri: Uri) {
        nextImage(
            ProcessFileCommand(
                context,
                uri,
                typeEnum
            )
        )
    }

    override fun onProcessFileSuccess(processedFile: ProcessedFile?) {
        tempUri = null
        // A null result keeps the document chosen before.
        if (processedFile != null) {
            rib.onNext(processedFile.uri)
        }
    }

    override fun onProcessFileError(error: Int?, maxFileSize: Int?) {
        tempUri = null
    }

    /**
     * Emits StateLoading first, then either StateSuccess or a single StateError. onErrorReturn
     * turns a failure into a value, so the outer flatMap is not terminated.
     */
    private fun updateBankInfo(form: BankForm): Observable<ViewState> {
        return formUseCase.postBankDocument(form)
            .toSingleDefault(StateSuccess<Any>() as ViewState)
            .toObservable()
            .onErrorReturn {
                Timber.e(it)
                if (it is ApiException) {
                    // A 401 ends the session, and an error state is still emitted afterwards.
                    if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        disconnect()
                    }
                    StateError(
                        it.apiError.error.message,
                        it.getResId()
                    )
                } else if (it is ServiceAvailabilityException) {
                    StateError(null, it.messageError)
                } else {
                    StateError(null, R.string.server_error)
                }
            }
            .startWith(StateLoading)
    }

    /**
     * Has the same effect as the rib subject, so a new form snapshot is built.
     */
    fun setRib(uri: Uri) {
        rib.onNext(uri)
    }
}
