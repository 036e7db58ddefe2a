/*
 * Loads the current user's document history and pushes each resulting ViewState into
 * BaseSubscriber. Each emission on retryList starts a new load. The init block subscribes first
 * and then calls retry, so the first load begins at construction. A load zips the document history
 * with the known document types, keeps documents whose typeCode matches a type and lies outside 11
 * to 13, attaches the type label, and emits StateLoading followed by either StateSuccess or a
 * StateError built from the failure.
 */
package com.fenbelia.mygfp.app.deposit.history

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.documents.DocumentDto
import com.fenbelia.mygfp.data.model.documents.DocumentDtoList
import com.fenbelia.mygfp.data.model.documents.DocumentList
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

class DocumentHistoryViewModel(router: Router, private val userUseCase: UserUseCase, private val formUseCase: FormUseCase) : BaseViewModel(userUseCase, router), DocumentHistoryViewModelInput {

    /**
     * A PublishSubject drops emissions made before anything subscribes, which is why init
     * subscribes the pipeline before calling retry().
     */
    private val retryList = PublishSubject.create<Unit>()

    override val input: DocumentHistoryViewModelInput get() = this

    init {
        val subscription = Observable.just(Unit)
                .compose(Transformers.takeWhen(retryList))
                .flatMap {
                    // flatMap keeps earlier loads running, so a retry during a load starts a
                    // second one whose states can interleave with the first.
                    getDocumentList()
                }.subscribeWith(BaseSubscriber())

        addDisposable(subscription)
        retry()
    }

    private fun getDocumentList(): Observable<ViewState> {

        val documentTypes :Observable<Optional<DocumentTypes>> = formUseCase.getDocumentTypes().toObservable()

        // zip pairs one value from each source. If either source fails, onErrorReturn below turns
        // the failure into a StateError.
        return Observable.zip(userUseCase.documentHistory().toObservable(),
                documentTypes,
                BiFunction<Optional<DocumentList>, Optional<DocumentTypes>, DocumentDtoList> { documentHistory, documentsTypeList ->
                    if (documentHistory.isPresent && documentsTypeList.isPresent) {
                        DocumentDtoList(documentHistory.get().documents.asSequence().filter {
                            // Codes 11, 12 and 13 are dropped first. A document is then kept only
                            // if some type's typeCode string parses to the same Int, so
                            // non-numeric type codes never match.
                            it.typeCode !in 11..13
                        }.filter { doc ->
                            documentsTypeList.get().typeList.map { docType -> docType.typeCode.toIntOrNull() }.contains(doc.typeCode)
                        }.map { doc ->
                            val documentType = documentsTypeList.get().typeList.firstOrNull { docType -> docType.typeCode.toIntOrNull() == doc.typeCode }
                            // The first matching type supplies the label, so if codes are
                            // duplicated, the earlier entry wins.
                            DocumentDto.map(doc, documentType?.typeLabel)
                        }.toList())
                    } else {
                        // If either optional is empty, the screen gets an empty list rather than
                        // an error.
                        DocumentDtoList(emptyList())
                    }
                }).map<ViewState> {
            StateSuccess(it)
        }
                .onErrorReturn { error ->
                    Timber.e(error)
                    when (error) {
                        is ApiException -> {
                            // A 401 response also calls disconnect() before the error state is
                            // emitted.
                            if (error.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                disconnect()
                            }
                            // R.string.server_error is passed to getResId along with the API error
                            // message.
                            StateError(error.apiError.error.message, error.getResId(R.string.server_error))
                        }
                        is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
                        else -> StateError(intMessage = R.string.beneficiary_error)
                    }
                }
                .startWith(StateLoading)
    }

    /**
     * Each call pushes a trigger into retryList, which starts a new load that begins with
     * StateLoading.
     */
    override fun retry() {
        retryList.onNext(Unit)
    }
}
