/*
 * Loads the user's subscribed contracts and publishes them as view states, grouped by company
 * label. Each retry() pushes into fetchContracts, and the init chain turns that into a new
 * request. The request first emits StateLoading, then either StateSuccess with the grouped map or
 * StateError. Results go to BaseSubscriber, and the subscription is registered through
 * addDisposable.
 */
package com.fenbelia.mygfp.app.profile.contracts

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.toDateFromDate
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.contracts.Contract
import com.fenbelia.mygfp.domain.user.UserUseCase
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

class ContractListViewModel(
    router: Router,
    val userUseCase: UserUseCase
) : BaseViewModel(userUseCase, router), ContractListViewModelInput{
    override val input: ContractListViewModelInput = this

    private val fetchContracts = PublishSubject.create<Unit>()
    private val OPTIONS = ""

    /**
     * The chain has to be subscribed before retry() fires, because a PublishSubject does not
     * replay, so an earlier first fetch would be lost.
     */
    init {
        Observable.just(Unit)
            .compose(Transformers.takeWhen(fetchContracts))
            .flatMap { getContractList() }
            .subscribeWith(BaseSubscriber())
            .let(::addDisposable)
        retry()
    }

    override fun retry() {
        fetchContracts.onNext(Unit)
    }

    private fun getContractList(): Observable<ViewState> {
        return userUseCase.contracts().toObservable()
            .map<ViewState> {
                // LinkedHashMap keeps companies in the order they first appear in
                // contractSubscribed.
                val contractsByCompany : MutableMap<String, List<Contract>> = LinkedHashMap()
                // An empty Optional yields StateSuccess with an empty map, which the list shows as
                // the placeholder.
                if (it.isPresent) {
                    val contractSubscribed = it.get().contractSubscribed
                    val companies = contractSubscribed
                        .distinctBy { contract -> contract.companyLabel }
                        .map { contract -> contract.companyLabel }
                    companies.forEach { company ->
                        val options = company ?: OPTIONS
                        val filtered = contractSubscribed
                            .filter { contract -> contract.companyLabel == company }
                            .filter { contract ->
                                contract.outgoingDate
                                    ?.toDateFromDate()
                                    ?.isAfterNow
                                    ?: true
                            }
                        contractsByCompany[options] = filtered
                    }
                }
                StateSuccess(contractsByCompany)
            }
            .onErrorReturn { error ->
                Timber.e(error)
                when (error) {
                    is ApiException -> {
                        error.apiError.statusCode?.let {
                            // An HTTP 401 calls disconnect() before the error state is emitted.
                            if (it == HttpURLConnection.HTTP_UNAUTHORIZED) disconnect()
                        }
                        StateError(error.apiError.error.message,
                            error.getResId(R.string.server_error))
                    }
                    is ServiceAvailabilityException -> {
                        StateError(null, error.messageError)
                    }
                    else -> {
                        StateError(null, R.string.contract_list_error)
                    }
                }
            }
            .startWith(StateLoading)
    }
}
