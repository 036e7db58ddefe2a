/*
 * Loads the file attached to one message and reports read-state changes for the detail screen.
 * Requests arrive on two subjects. getFile drives file loading, which also marks an unread message
 * as read once. updateState drives state updates, whose results go to messageStateViewState. Both
 * pipelines turn failures into StateError, call disconnect() on HTTP 401 and start with
 * StateLoading.
 */
package com.fenbelia.mygfp.app.chat.message

import androidx.lifecycle.MutableLiveData
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.MessageStatusUpdateCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.message.Message
import com.fenbelia.mygfp.data.model.message.MessageState
import com.fenbelia.mygfp.domain.form.FormUseCase
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

class MessageDetailViewModel(
    val message: Message,
    router: Router,
    private val formUseCase: FormUseCase) : BaseViewModel(formUseCase, router), MessageDetailViewModelInput {

    override val input: MessageDetailViewModelInput = this

    /**
     * Receives Loading, Success and Error for explicit updates, but only the Read success from the
     * automatic read marking.
     */
    val messageStateViewState: MutableLiveData<ViewState> = MutableLiveData()
    private val getFile: PublishSubject<String> = PublishSubject.create()
    private val updateState: PublishSubject<MessageState> = PublishSubject.create()
    /**
     * Guards the automatic Read update so it is sent at most once. message.state is never changed
     * here, so without this guard every successful retry would send it again.
     */
    private var readSent = false

    init {
        addDisposable(Observable.just(Unit)
            .compose(Transformers.takeWhen(getFile))
            .flatMap { getFile() }
            .flatMap {
                // Opening an unread message marks it as read, once: on the first loaded file
                if (it is StateSuccess<*> && message.state == MessageState.Unread && !readSent) {
                    readSent = true
                    // The update runs as its own subscription, so the file state below is passed
                    // on without waiting for it.
                    addDisposable(updateMessageState(MessageState.Read)
                        .map {
                            if (it is StateSuccess<*>) {
                                messageStateViewState.postValue(StateSuccess(MessageState.Read))
                            }
                        }
                        .subscribe())
                }
                return@flatMap Observable.just(it)
            }
            .subscribeWith(BaseSubscriber()))

        addDisposable(updateState
            .flatMap { updateMessageState(it) }
            .subscribeWith(UpdateStateSubscriber()))

        // This must follow the subscriptions above, because a PublishSubject does not replay and
        // an earlier emission would be lost.
        retryMessage()
    }

    private fun getFile(): Observable<ViewState> = formUseCase.messageFile(message.documentId).toObservable()
        .map<ViewState> { if (it.isPresent) StateSuccess(it.get()) else StateSuccess<File>() }
        .distinctUntilChanged()
        .onErrorReturn {
            Timber.e(it)
            return@onErrorReturn when (it) {
                is ApiException -> {
                    // A 401 ends the session, yet the screen still gets an error state carrying
                    // the server message and a fallback resource id.
                    if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) disconnect()
                    StateError(
                        message = it.apiError.error.message,
                        intMessage = it.getResId(R.string.messaging_error_load_message))
                }
                is ServiceAvailabilityException -> StateError(intMessage = it.messageError)
                else -> StateError(intMessage = R.string.messaging_error_load_message)
            }
        }
        .startWith(StateLoading)

    internal fun updateMessageState(messageState: MessageState): Observable<ViewState> =
        formUseCase.updateMessageState(MessageStatusUpdateCommand(message.documentId, messageState.name)).toObservable()
            .map<ViewState> { StateSuccess(messageState) }
            .distinctUntilChanged()
            .onErrorReturn {
                Timber.e(it)
                return@onErrorReturn when (it) {
                    is ApiException -> {
                        if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) disconnect()
                        StateError(
                            message = it.apiError.error.message,
                            intMessage = it.getResId(R.string.generic_error))
                    }
                    is ServiceAvailabilityException -> StateError(intMessage = it.messageError)
                    else -> StateError(intMessage = R.string.generic_error)
                }
            }
            .startWith(StateLoading)

    /**
     * Emits the document id to start a new load, though the id itself is ignored downstream.
     */
    override fun retryMessage() = getFile.onNext(message.documentId)

    override fun updateState(state: MessageState) = updateState.onNext(state)

    private inner class UpdateStateSubscriber: DisposableObserver<ViewState>() {
        override fun onNext(t: ViewState) {
            // postValue allows this to run off the main thread, and every state, including
            // Loading, is forwarded.
            messageStateViewState.postValue(t)
        }

        override fun onError(e: Throwable) {
            Timber.d(e)

            // Only reached for failures that updateMessageState has not already turned into
            // StateError.
            messageStateViewState.postValue(StateError(intMessage = R.string.server_error))
        }

        override fun onComplete() {
        }
    }
}
