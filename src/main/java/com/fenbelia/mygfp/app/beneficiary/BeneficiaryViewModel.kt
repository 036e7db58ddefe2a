/*
 * Fetches the beneficiary data on request and turns each fetch into view states: loading first,
 * then success or error. In init, the retryBeneficiary subject is tied to the request through
 * takeWhen, so each retry() emission starts a new getBeneficiary call. load() sends that signal
 * only on its first call per instance, while retry() always sends it. Errors become string
 * resource messages, and an unauthorized API error also calls disconnect().
 */
package com.fenbelia.mygfp.app.beneficiary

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
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

class BeneficiaryViewModel(router: Router, userUseCase: UserUseCase) :
    BaseViewModel(userUseCase, router), BeneficiaryViewModelInput {

    private val userUseCase: UserUseCase = userUseCase

    private val retryBeneficiary = PublishSubject.create<Unit>()
    override val input: BeneficiaryViewModelInput get() = this

    init {
        // Each retry signal triggers a fresh beneficiary request
        val observer= Observable.just(Unit)
            .compose(Transformers.takeWhen(retryBeneficiary))
            .flatMap {
                getBeneficiary()
            }
            .subscribeWith(BaseSubscriber())
        // The subscription is handed to addDisposable and not kept anywhere else.
        addDisposable(observer)
    }

    override fun retry() {
        retryBeneficiary.onNext(Unit)
    }
    private var isLoaded = false
    /**
     * Later calls do nothing because isLoaded is already true, so only retry() can start another
     * request.
     */
    override fun load() {
        if (!isLoaded) {
            retry()
            isLoaded = true
        }
    }



    /**
     * onErrorReturn turns any failure into a StateError and ends the stream normally, so flatMap
     * in init keeps the retry subscription alive for later retries.
     */
    private fun getBeneficiary(): Observable<ViewState> {
        return userUseCase.beneficiaryWithoutOwner().toObservable()
                .map<ViewState> { StateSuccess(it.get()) }
                .onErrorReturn { e ->
                    Timber.e(e)
                    // Used when the error is neither an ApiException nor a
                    // ServiceAvailabilityException, and as the fallback passed to getResId.
                    val defaultError = R.string.server_error
                    if (e is ApiException) {
                        // Unauthorized: end the session
                        if (e.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                            disconnect()
                        StateError(intMessage = e.getResId(defaultError))
                    } else if (e is ServiceAvailabilityException) {
                        StateError(intMessage = e.messageError)
                    } else {
                        StateError(intMessage = defaultError)
                    }
                }
                .startWith(StateLoading)
    }
}
