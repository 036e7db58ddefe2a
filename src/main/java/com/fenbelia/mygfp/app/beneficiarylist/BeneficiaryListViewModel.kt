/*
 * Loads the user's beneficiaries as a stream of view states and sends the chosen beneficiary back
 * through the router with the request code it was opened with. Each retry starts a new load that
 * emits a loading state followed by a success or error state.
 */
package com.fenbelia.mygfp.app.beneficiarylist

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.domain.user.UserUseCase
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

class BeneficiaryListViewModel(router: Router, private val userUseCase: UserUseCase, private val requestCode: Int) :
        BaseViewModel(userUseCase, router), BeneficiaryListViewModelInput {

    private val retryBeneficiary = PublishSubject.create<Unit>()

    init {
        // The chain is built on retryBeneficiary through Transformers.takeWhen, and each resulting
        // item starts a load through getBeneficiary.
        addDisposable(
            Observable.just(Unit)
                    .compose(Transformers.takeWhen(retryBeneficiary))
                    .flatMap { getBeneficiary() }
                    .subscribeWith(BaseSubscriber())
        )
        // Must run after the subscription above: a PublishSubject does not replay, so an earlier
        // emission would be lost and no first load would start.
        retry()
    }

    override val input get() = this

    override fun retry() {
        retryBeneficiary.onNext(Unit)
    }

    override fun onBeneficiarySelected(beneficiary: Beneficiary) {
        router.exitWithResult(requestCode, beneficiary)
    }

    private fun getBeneficiary(): Observable<ViewState> =
            userUseCase.beneficiaryWithOwner()
                    .toObservable()
                    .map<ViewState> { StateSuccess(it.get()) }
                    .onErrorReturn {
                        Timber.e(it)
                        when (it) {
                            is ApiException -> {
                                // An unauthorized response also disconnects the user before the
                                // error state is returned.
                                if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) disconnect()
                                StateError(message = it.apiError.error.message, intMessage = it.getResId(R.string.server_error))
                            }
                            is ServiceAvailabilityException -> StateError(intMessage = it.messageError)
                            else -> StateError(intMessage = R.string.beneficiary_error)
                        }
                    }
                    .startWith(StateLoading)

}
