/*
 * Backs the deposit screen: it loads beneficiaries and document types as deposit parameters, turns
 * camera, gallery or PDF picks into processed files that open the form screen, and collects the
 * forms that screen returns through router result listeners. depositForms is the shared list: the
 * result listeners add or replace entries, send() posts each unsent entry one after another, and
 * processData rewrites each entry's state as progress arrives. Output goes through two LiveData
 * fields: depositFormViewState for the list, parameters and file errors, and sendViewState for the
 * sending outcome.
 */
package com.fenbelia.mygfp.app.deposit

import android.content.Context
import android.net.Uri

import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateErrorForm
import com.fenbelia.mygfp.app.StateFormSuccess
import com.fenbelia.mygfp.app.StateIdle
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateLoadingForm
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.common.FileProcessorViewModel
import com.fenbelia.mygfp.app.common.ProcessFileCommand
import com.fenbelia.mygfp.app.common.ProcessFileType
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.DepositForm
import com.fenbelia.mygfp.app.deposit.vo.DepositFormWrapper
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.memoizrlabs.retrooptional.Optional

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject

import java.net.HttpURLConnection

import ru.terrakok.cicerone.Router

import timber.log.Timber

class DepositViewModel(
    router: Router,
    private val formUseCase: FormUseCase,
    private val userUseCase: UserUseCase) : FileProcessorViewModel(router, formUseCase), DepositViewModelInput, DepositViewModelOutput {

    /**
     * Request codes under which the form screen returns a DepositForm; listeners for both are
     * registered in init and removed in onCleared.
     */
    companion object {
        const val REQUEST_ADD = 10
        const val REQUEST_EDIT = 11
    }

    /**
     * Limit read by the file processing in the parent class. It is also passed as the argument of
     * the file-size error message.
     */
    override val MAX_FILE_SIZE_MO = 2

    /**
     * Null until takePicture sets it to the URI handed to the camera screen.
     */
    var pictureUri: Uri? = null

    /**
     * Each form is wrapped with its own send state; edit results match entries by depositForm.id,
     * while send updates match by depositForm equality.
     */
    var depositForms = mutableListOf<DepositFormWrapper>()
    /**
     * Empty default, replaced by getParam only when both beneficiaries and document types load.
     */
    var depositParam = DepositParam()

    /**
     * Starts at 1 and grows only on add results, not on edits, so after two added forms it is 3.
     */
    var currentItemId = 1
    /**
     * Each Unit pushed here by retry() triggers one more parameter load.
     */
    private val retryParam = PublishSubject.create<Unit>()
    init {
        router.setResultListener(REQUEST_ADD) {
            // Null results and results of any other type are ignored.
            if (it != null && it is DepositForm) {
                depositForms.add(DepositFormWrapper(it))
                currentItemId++
                depositFormViewState.postValue(StateSuccess(depositForms))
                // Back to StateIdle so an earlier send outcome is cleared now that the list holds
                // an unsent form.
                sendViewState.postValue(StateIdle)
            }
        }
        router.setResultListener(REQUEST_EDIT) {
            if (it != null && it is DepositForm) {
                // An unknown id is appended like an add, but without bumping currentItemId.
                val position = depositForms.indexOfFirst { wrapper -> wrapper.depositForm.id == it.id }
                if (position != -1) {
                    depositForms[position] = DepositFormWrapper(it)
                } else {
                    depositForms.add(DepositFormWrapper(it))
                }
                depositFormViewState.postValue(StateSuccess(depositForms))
                sendViewState.postValue(StateIdle)
            }
        }

        // Reloads the deposit parameters each time retry() is called
        val retrySubscriber = Observable.just(Unit)
            .compose(Transformers.takeWhen(retryParam))
            .flatMap {
                // flatMap keeps every load running, so repeated retries each deliver all their
                // states to BaseSubscriber.
                getParam()
            }
            .subscribeWith(BaseSubscriber())
        addDisposable(retrySubscriber)
        // PublishSubject does not replay, so this first trigger must come after the subscription
        // above or the initial load would be lost.
        retry()
    }

    //region format
    override val depositFormViewState = MutableLiveData<ViewState>()
    override val sendViewState = MutableLiveData<ViewState>()
    override fun takePicture(context: Context) {
        pictureUri = FileProvider.getUriForFile(context, "fr.gan.gansante.fileprovider", formUseCase.getFileForPicture())
        router.navigateTo("deposit_take_picture_screen", pictureUri)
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

    override fun retry() {
        retryParam.onNext(Unit)
    }

    override fun goToDetail(depositForm: DepositForm) {
        router.navigateTo("deposit_form_screen", depositForm)
    }

    /**
     * Both requests run at once and zip pairs their first results; if either Optional is empty the
     * pair yields a plain StateError, and the StateLoading prepended by startWith shows first.
     */
    private fun getParam(): Observable<ViewState> {
        val oBeneficiary = userUseCase.beneficiary().toObservable()
        val oTypeList = formUseCase.getDocumentTypes().toObservable()

        return Observable.zip(oBeneficiary,
            oTypeList,
            BiFunction<Optional<BeneficiaryList>, Optional<DocumentTypes>, ViewState> { optBenef, optDocTypes ->
                if (optBenef.isPresent && optDocTypes.isPresent) {
                    // Each beneficiary is reduced to first name, rank and family position.
                    val depositBeneficiaryList = mutableListOf<DepositBeneficiary>()
                    optBenef.get().beneficiaryList.forEach { beneficiary ->
                        depositBeneficiaryList.add(DepositBeneficiary(beneficiary.firstName, beneficiary.rank, beneficiary.familyPosition))
                    }
                    depositParam = DepositParam(depositBeneficiaryList, optDocTypes.get().typeList)
                    StateSuccess(depositParam)
                } else {
                    StateError()
                }
            })
            .onErrorReturn {
                // Errors become StateError values, so the stream ends normally instead of erroring
                // its subscriber.
                Timber.e(it)
                when (it) {
                    is ApiException -> {
                        // A 401 also calls disconnect(); the API error message is still emitted.
                        if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                            disconnect()
                        StateError(it.apiError.error.message)
                    }
                    is ServiceAvailabilityException -> {
                        StateError(null, it.messageError)
                    }
                    else ->
                        StateError(null, R.string.deposit_form_error_loading_param)
                }
            }.startWith(StateLoading)
    }

    /**
     * Wraps the pick and its type into a command for nextImage from the parent class.
     */
    private fun processFile(context: Context, typeEnum: ProcessFileType, uri: Uri) {
        nextImage(ProcessFileCommand(context, uri, typeEnum))
    }
    //endregion

    //region Sending
    override fun send() {
        // Entries already in StateSuccess are skipped, so after a partial failure a second send()
        // retries only the rest: of three forms with one sent, two requests go out.
        val pendingForms = depositForms.filter { it.viewState !is StateSuccess<*> }
        // concat subscribes to each send only after the previous one completes, so requests run
        // one at a time in list order; since sendCommand turns errors into values, one failure
        // does not stop the others.
        Observable.concat(pendingForms.map { sendCommand(it) })
            .doAfterTerminate {
                // Runs after every send has finished and processData has marked each entry; any
                // entry still not in StateSuccess yields StateError.
                val error = depositForms.filter { it.viewState !is StateSuccess<*> }.isNotEmpty()
                if (!error) {
                    sendViewState.postValue(StateFormSuccess)
                } else {
                    sendViewState.postValue(StateError())
                }
            }
            .subscribeWith(FormSubscriber())
            .also { addDisposable(it) }
    }

    private fun sendCommand(depositFormWrapper: DepositFormWrapper): Observable<ViewState> {
        // postDeposit completes without a value, so toSingleDefault supplies one for map to
        // replace with a StateSuccess carrying the wrapper; each form thus emits StateLoadingForm,
        // then StateSuccess or StateErrorForm.
        return formUseCase.postDeposit(depositFormWrapper.depositForm).toSingleDefault(StateSuccess<Any>()).toObservable()
            .map { StateSuccess(depositFormWrapper) as ViewState }
            .onErrorReturn {
                when (it) {
                    is ApiException -> {
                        if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                            disconnect()
                        // API errors, 401 included, show the generic message here rather than the
                        // API's own text.
                        StateErrorForm(depositFormWrapper, R.string.medical_support_error)
                    }
                    is ServiceAvailabilityException -> {
                        StateErrorForm(depositFormWrapper, it.messageError)
                    }
                    else ->
                        StateErrorForm(depositFormWrapper, R.string.medical_support_error)
                }            }
            .startWith(StateLoadingForm(depositFormWrapper))
    }

    inner class FormSubscriber : DisposableObserver<ViewState>() {
        override fun onNext(t: ViewState) {
            // Every per-form state goes to sendViewState before processData updates the list.
            sendViewState.postValue(t)
            processData(t)
        }

        override fun onError(e: Throwable) {
            sendViewState.postValue(StateError(null, R.string.medical_support_error))
        }

        override fun onComplete() {
        }
    }

    /**
     * Maps StateSuccess, StateLoadingForm and StateErrorForm onto StateSuccess, StateLoading and
     * StateError in a copy of the matching wrapper, then republishes the whole list; states for
     * forms no longer in the list are dropped.
     */
    private fun processData(viewState: ViewState) {
        if (viewState is StateSuccess<*>) {
            val wrapper = (viewState.data as DepositFormWrapper)
            val position =
                this.depositForms.indexOfFirst {
                    it.depositForm == wrapper.depositForm
                }
            if (position != -1) {
                depositForms[position] = wrapper.copy(viewState = StateSuccess<Any>())
                depositFormViewState.postValue(StateSuccess(depositForms))
            }
        }
        if (viewState is StateLoadingForm<*>) {
            val wrapper = (viewState.data as DepositFormWrapper)
            val position =
                this.depositForms.indexOfFirst {
                    it.depositForm == wrapper.depositForm
                }
            if (position != -1) {
                depositForms[position] = wrapper.copy(viewState = StateLoading)
                depositFormViewState.postValue(StateSuccess(depositForms))
            }
        }
        if (viewState is StateErrorForm<*>) {
            val wrapper = (viewState.data as DepositFormWrapper)
            val position =
                this.depositForms.indexOfFirst {
                    it.depositForm == wrapper.depositForm
                }
            if (position != -1) {
                depositForms[position] = wrapper.copy(viewState = StateError())
                depositFormViewState.postValue(StateSuccess(depositForms))
            }
        }
    }
    //endregion

    override fun onCleared() {
        super.onCleared()
        // Removing the listeners keeps the router from holding lambdas that reference this cleared
        // ViewModel.
        router.removeResultListener(REQUEST_ADD)
        router.removeResultListener(REQUEST_EDIT)
    }

    override fun onProcessFileSuccess(processedFile: ProcessedFile?) {
        // A processed file opens the form screen with that file as its argument.
        router.navigateTo("deposit_form_screen", processedFile)
    }

    override fun onProcessFileError(error: Int?, maxFileSize: Int?) {
            // Shown on the list stream, with maxFileSize as the message argument.
            depositFormViewState.postValue(StateError(null, R.string.deposit_form_error_file_size, maxFileSize))
    }

    /**
     * input and output both return this object, exposed under the two interfaces.
     */
    override val input: DepositViewModelInput get() {
        return this
    }

    override val output: DepositViewModelOutput get() {
        return this
    }
}
