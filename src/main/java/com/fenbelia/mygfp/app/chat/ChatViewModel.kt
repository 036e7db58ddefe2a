/*
 * Loads the user's messages for the chat screen as a stream of view states, leaving out archived
 * ones. Each emission on the getMessages subject, sent by retry(), starts a fetch through
 * formUseCase that emits StateLoading, then StateSuccess with the filtered list or a StateError.
 * The init block subscribes the pipeline before it calls retry(), so the first load starts as soon
 * as the view model is built. sendMessage() only navigates to the contact request screen through
 * the router.
 */
package com.fenbelia.mygfp.app.chat

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.message.Message
import com.fenbelia.mygfp.data.model.message.MessageState
import com.fenbelia.mygfp.domain.form.FormUseCase
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

class ChatViewModel constructor(
        router: Router,
        private val formUseCase: FormUseCase
) : BaseViewModel(formUseCase, router), ChatViewModelInput {

    /**
     * Trigger for reloads; a PublishSubject replays nothing, so anything emitted before the
     * subscription in init is lost.
     */
    private val getMessages: PublishSubject<Unit> = PublishSubject.create()

    override val input: ChatViewModelInput = this


    init {
        // The subscription must come before retry() below, and flatMap lets overlapping fetches
        // run at once, so their states may interleave.
        addDisposable(Observable.just(Unit)
                .compose(Transformers.takeWhen(getMessages))
                .flatMap { getMessages() }
                .subscribeWith(BaseSubscriber()))
        retry()
    }

    private fun getMessages(): Observable<ViewState> =
            formUseCase.getMessages().toObservable()
                    .map { messages -> messages.get() }
                    .map<ViewState> {
                        val filterMessageList =
                                it.messages.filter { message ->
                                    message.state != MessageState.Archived
                                }

                        StateSuccess(filterMessageList)
                    }
                    .onErrorReturn {
                        Timber.e(it)
                        when (it) {
                            is ApiException -> {
                                val statusCode = it.apiError.statusCode
                                // A statusCode of 401 calls disconnect() before the API error text
                                // is reported; a null or any other code only reports the text.
                                if (statusCode != null && statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                    disconnect()
                                }
                                StateError(message = it.apiError.error.message)
                            }
                            is ServiceAvailabilityException -> {
                                StateError(intMessage = it.messageError)
                            }
                            else -> {
                                StateError(intMessage = R.string.messaging_list_error)
                            }
                        }
                    }
                    .startWith(StateLoading)

    override fun retry() {
        getMessages.onNext(Unit)
    }

    override fun sendMessage() {
        router.navigateTo("request_contact_screen")
    }
}
