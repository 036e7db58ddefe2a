/*
 * Loads the card file for the preview screen and exposes the result as ViewState values. retry,
 * and the first call to load, push into retryTpCard, which the init pipeline composes with
 * takeWhen to start a pass. A pass checks for an active contract and fetches the card only if one
 * exists; otherwise it emits an empty success. getTpCard maps its own errors to StateError, while
 * errors from the contract check become a generic StateError.
 */
package com.fenbelia.mygfp.app.tpcard

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.domain.user.UserUseCase

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.joda.time.DateTime

import ru.terrakok.cicerone.Router

import timber.log.Timber

import java.io.File
import java.net.HttpURLConnection

class TpCardPreviewViewModel(
    router: Router,
    private val useCase: UserUseCase
) : BaseViewModel(useCase, router),
    TpCardPreviewViewModelInput {

    /**
     * A PublishSubject replays nothing, which works here because init subscribes to it during
     * construction, before retry can be called.
     */
    private val retryTpCard = PublishSubject.create<Unit>()
    private var isLoaded: Boolean = false

    init {
        addDisposable(
            Observable.just(Unit)
                .compose(Transformers.takeWhen(retryTpCard))
                .flatMap {
                    // Because this is a flatMap, a retry during a running pass starts another pass
                    // alongside it instead of cancelling the first.
                    getContractsSubscribedInfo()
                        .flatMap { hasActiveContract ->
                            if (hasActiveContract) {
                                getTpCard()
                            } else {
                                Observable.just(
                                    StateSuccess<ViewState>()
                                )
                            }
                        }
                        .onErrorReturn { throwable ->
                            Timber.e(throwable)
                            // This sits inside the flatMap so that a failure ends only this pass;
                            // the outer stream stays subscribed and later retries still work.
                            StateError(
                                intMessage = R.string.tp_card_error
                            )
                        }
                }
                .subscribeWith(BaseSubscriber())
        )
    }

    // True when a contract with family position 1 has no outgoing date or one still in the future
    fun getContractsSubscribedInfo(): Observable<Boolean> {
        return useCase.getContractsSubscribedInfo().toObservable()
            .map {
                // isPresent guards the Optional and ?: false covers a null list. For example, one
                // contract with familyPosition 1 and an outgoing date of yesterday compares below
                // zero, so the result is false.
                it.isPresent && it.get()?.list?.any { contract ->
                    contract.familyPosition == 1 && (contract.outgoingDate == null || contract.outgoingDate.compareTo(DateTime.now()) > 0)
                } ?: false
            }
    }

    override val input: TpCardPreviewViewModelInput
        get() = this

    override fun retry() = retryTpCard.onNext(Unit)

    override fun load() {
        // Only the first load fires and later calls do nothing, while retry bypasses this guard.
        if (!isLoaded) {
            retry()
            isLoaded = true
        }
    }

    /**
     * startWith makes StateLoading the first emission, and distinctUntilChanged drops a state
     * equal to the one before it.
     */
    fun getTpCard(): Observable<ViewState> =
        useCase.tpCard()
            .toObservable()
            .map<ViewState> {
                if (it.isPresent) {
                    StateSuccess(it.get())
                } else {
                    StateSuccess<File>()
                }
            }
            .distinctUntilChanged()
            .onErrorReturn { throwable ->
                Timber.e(throwable)
                when (throwable) {
                    is ApiException -> {
                        // An unauthorized response also calls disconnect, yet the pass still emits
                        // a StateError afterwards.
                        if (throwable.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                            disconnect()
                        StateError(
                            throwable.apiError.error.message,
                            throwable.getResId(R.string.tp_card_error)
                        )
                    }
                    is ServiceAvailabilityException -> {
                        StateError(
                            intMessage = throwable.messageError
                        )
                    }
                    else -> {
                        StateError(
                            intMessage = R.string.tp_card_error
                        )
                    }
                }
            }
            .startWith(StateLoading)
}
