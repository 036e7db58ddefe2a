/*
 * Loads the refund list and turns the result into loading, success or error view states. Each
 * retry signal starts a new request through the use case, and an unauthorized API error also
 * disconnects. Refund taps navigate to the detail screen through the router.
 */
package com.fenbelia.mygfp.app.refund.list

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import com.fenbelia.mygfp.domain.refund.RefundUseCase
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

class RefundListViewModel(router: Router, private val refundUseCase: RefundUseCase) : BaseViewModel(refundUseCase, router),
    RefundListViewModelInput {

    override val input: RefundListViewModelInput
        get() = this

    /**
     * Each value sent here requests one load; the first comes from the retry() call in init.
     */
    private val retryRefund: PublishSubject<Unit> = PublishSubject.create()

    init {

        // flatMap starts a new getRefund stream for each value passed on, and earlier streams are
        // not cancelled.
        addDisposable(
            Observable.just(Unit)
                .compose(Transformers.takeWhen(retryRefund))
                .flatMap { getRefund() }
                .subscribeWith(BaseSubscriber())
        )

        // Must run after the subscription above, because a PublishSubject drops values sent before
        // anyone subscribes.
        retry()
    }

    override fun onRefundPressed(refund: RefundDetail) {
        router.navigateTo("refund_detail_screen", refund)
    }

    override fun retry() {
        retryRefund.onNext(Unit)
    }

    /**
     * Errors are caught inside this inner stream, so the outer subscription stays alive for later
     * retries.
     */
    private fun getRefund(): Observable<ViewState> = refundUseCase.refund().toObservable()
        .map { StateSuccess(it.get()) as ViewState }
        .onErrorReturn {
            Timber.e(it)
            when (it) {
                is ApiException -> {
                    // An HTTP 401 from the API also triggers disconnect before the error state is
                    // returned.
                    if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        disconnect()
                    }
                    StateError(it.apiError.error.message)
                }
                is ServiceAvailabilityException -> {
                    StateError(intMessage = it.messageError)
                }
                else -> {
                    StateError(intMessage = R.string.refund_list_error)
                }
            }
        }
        .startWith(StateLoading)

}
