/*
 * Turns each fetchTpCards call into a chain of up to three use-case requests and publishes every
 * resulting ViewState through tpCardsViewState. A PublishSubject carries the triggers, and for
 * each one the contract check decides whether cards are requested, and a cards result then
 * triggers the domains request. The domains request stores its result in domain and re-emits the
 * same card list. The subscription is built once in init and handed to addDisposable.
 */
package com.fenbelia.mygfp.app.tpcard.common.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.error.ThrowableError
import com.fenbelia.mygfp.data.error.ThrowableException
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardInformations
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardsDomains
import com.fenbelia.mygfp.domain.user.UserUseCase

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject

import java.net.HttpURLConnection

import org.joda.time.DateTime

import ru.terrakok.cicerone.Router

import timber.log.Timber

class TpCardsFragmentViewModel(router: Router, private val useCase: UserUseCase) :
    BaseViewModel(useCase, router), TpCardsFragmentViewModelInput, TpCardsFragmentViewModelOutput {
    override val input: TpCardsFragmentViewModelInput get() = this

    override val output: TpCardsFragmentViewModelOutput get() = this

    /**
     * Each Unit pushed here starts one full fetch; flatMap merges fetches, so overlapping calls
     * can interleave their states.
     */
    private val getTpCards = PublishSubject.create<Unit>()

    /**
     * Written only by a successful domains request, just before the cards state is emitted; null
     * until then, and a later failure leaves the previous value in place.
     */
    var domain: ApiTpCardsDomains? = null

    private val getTpCardsViewState = MutableLiveData<ViewState>()
    override val tpCardsViewState: LiveData<ViewState>
        get() = getTpCardsViewState

    init {
        // Steps run in order: coverage, cards, domains. Each fetch starts with StateLoading, and
        // its error becomes a StateError from manageError while the stream stays open for a retry.
        val observer = getTpCards
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                // The observeOn above moves only the trigger to the main thread, not the results
                // of these requests.
                getContractsSubscribedInfo()
                    .flatMap {
                        if (it) {
                            getTpCards()
                        } else {
                            Observable.just<ViewState>(StateSuccess(StateNotCovered)) // which means user is not covered
                        }
                    }
                    .flatMap {
                        // Only a StateGetCardsSuccess payload leads to the domains request;
                        // StateNotCovered and any other state pass through unchanged.
                        if (it is StateSuccess<*>) {
                            val successData = it.data
                            when(successData) {
                                is StateGetCardsSuccess ->
                                    getTpCardDomains(successData.cards)
                                else -> Observable.just(it)
                            }
                        } else {
                            Observable.just(it)
                        }
                    }
                    .onErrorReturn {
                        // Placed on the inner chain so a failure ends only this fetch, and the
                        // outer subscription stays open for the next trigger.
                        manageError(it)
                    }
                    .startWith(StateLoading)
            }.subscribeWith(SendDataSubscriber())
        addDisposable(observer)
    }

    override fun fetchTpCards() {
        getTpCards.onNext(Unit)
    }

    private inner class SendDataSubscriber : DisposableObserver<ViewState>() {
        override fun onNext(value: ViewState) {
            // postValue accepts any thread; values posted in quick succession may reach observers
            // only as the latest one, so StateLoading can be skipped.
            getTpCardsViewState.postValue(value)
        }

        override fun onError(e: Throwable) {
            // Reached only if an error escapes the inner onErrorReturn; after it this observer
            // receives nothing more, so later fetchTpCards calls have no effect.
            getTpCardsViewState.postValue(StateError(intMessage = R.string.server_error))
        }

        override fun onComplete() {}
    }

    private fun getContractsSubscribedInfo(): Observable<Boolean> {
        return useCase.getContractsSubscribedInfo().toObservable()
            .map {
                var hasActiveContract = false
                // An empty result or a null list leaves the flag false, which leads to
                // StateNotCovered. Example: familyPosition 1 with an outgoingDate tomorrow counts,
                // but with yesterday's date it does not.
                if (it.isPresent) {
                    it.get()?.list?.forEach { contract ->
                        val outgoingDate = contract.outgoingDate
                        // active: family position 1 and no outgoing date in the past
                        if (contract.familyPosition == 1 &&
                            (outgoingDate == null || outgoingDate.compareTo(DateTime.now()) > 0)
                        ) {
                            hasActiveContract = true
                            // Leaves only this iteration; later contracts are still checked, but
                            // the flag cannot return to false.
                            return@forEach
                        }
                    }
                }
                return@map hasActiveContract
            }
    }

    private fun getTpCards(): Observable<ViewState> {
        return useCase.getTpCardsInformations().toObservable()
            .map {
                if (it.isPresent) {
                    StateSuccess(StateGetCardsSuccess(it.get().tpCardInformations))
                } else {
                    // An empty result is turned into an error so that onErrorReturn passes it to
                    // manageError.
                    throw ThrowableException(ThrowableError(Throwable()))
                }
            }
    }

    private fun getTpCardDomains(list: List<ApiTpCardInformations>): Observable<ViewState> {
        return useCase.getTpCardsDomains().toObservable()
            .map {
                if (it.isPresent) {
                    domain = it.get()
                    // Wraps the card list received from the previous step, so the view gets the
                    // cards only after the domains have loaded.
                    StateSuccess(StateGetCardsSuccess(list))
                } else
                    throw ThrowableException(ThrowableError(Throwable()))
            }
    }

    private fun manageError(error: Throwable): ViewState {
        Timber.e(error)
        return when (error) {
            is ApiException -> {
                when (error.apiError.statusCode) {
                    // A 401 calls disconnect and still returns the error state below.
                    HttpURLConnection.HTTP_UNAUTHORIZED -> disconnect()
                }
                // getResId gets server_error as its fallback resource.
                StateError(message = error.apiError.error.message, intMessage = error.getResId(R.string.server_error))
            }
            is ServiceAvailabilityException ->
                StateError(intMessage = error.messageError)
            else -> StateError(intMessage = R.string.server_error)
        }
    }
}
