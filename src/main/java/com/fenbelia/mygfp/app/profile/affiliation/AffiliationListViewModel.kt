/*
 * Loads the user's affiliations and turns them into view states: first a loading state, then
 * either a map from company label to still-active affiliations or an error state. Calling retry
 * pushes onto fetchAffiliations, which the chain built in init uses as its trigger to run
 * getAffiliationList again. Each run is flattened into the one stream handed to BaseSubscriber.
 */
package com.fenbelia.mygfp.app.profile.affiliation

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.toDateFromDate
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.affiliation.Affiliation
import com.fenbelia.mygfp.domain.user.UserUseCase
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import kotlin.Unit
import ru.terrakok.cicerone.Router
import timber.log.Timber

class AffiliationListViewModel (router: Router,
                                val userUseCase: UserUseCase) : BaseViewModel(userUseCase, router), AffiliationListViewModelInput {

    /**
     * A PublishSubject does not replay, so only pushes made after the init subscription reach the
     * chain.
     */
    private val fetchAffiliations: PublishSubject<Unit> = PublishSubject.create()

    init {
        addDisposable(Observable.just(Unit)
                .compose(Transformers.takeWhen(fetchAffiliations))
                .flatMap { getAffiliationList() }
                .subscribeWith(BaseSubscriber()))
        // This runs after the subscription so the first push is not lost, and it starts the
        // initial load.
        retry()
    }

    override val input: AffiliationListViewModelInput get() = this

    override fun retry() {
        fetchAffiliations.onNext(Unit)
    }

    private fun getAffiliationList(): Observable<ViewState> {
        return userUseCase.affiliations()
                .toObservable()
                .map {
                    val map = mutableMapOf<String, List<Affiliation>>()
                    // If the result is absent, the map stays empty and is still sent as
                    // StateSuccess.
                    if (it.isPresent) {
                        val affiliations = it.get().affiliations
                        // Affiliations are grouped by company label, keeping the order in which
                        // each label first appears.
                        val companyLabels = affiliations.distinctBy { it.companyLabel }.map { it.companyLabel }
                        companyLabels.forEach { companyLabel ->
                            map[companyLabel] = affiliations.filter { it.companyLabel == companyLabel }.filter {
                                val date = it.outgoingDate?.toDateFromDate()
                                // An affiliation is kept if it has no outgoing date, if its date
                                // does not convert, or if the date is after now. For example,
                                // label X with one open-ended entry and one past entry, and label
                                // Y with one past entry, gives {X=[the open-ended entry], Y=[]}. A
                                // label stays as a key even when its list is empty.
                                date?.isAfterNow ?: true
                            }
                        }
                    }
                    return@map StateSuccess(map) as ViewState
                }
                .onErrorReturn {
                    Timber.e(it)
                    // Errors become a StateError value, so this inner stream completes instead of
                    // failing, and the outer chain stays alive for later retries.
                    return@onErrorReturn if (it is ApiException) {
                        //a 401 response logs the user out
                        if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED){
                            disconnect()
                        }
                        StateError(it.apiError.error.message, it.getResId(R.string.server_error))
                    } else {
                        // Other errors use the exception's own message resource if it is a
                        // ServiceAvailabilityException, and otherwise a generic list error.
                        if (it is ServiceAvailabilityException) {
                            StateError(intMessage = it.messageError)
                        } else {
                            StateError(intMessage = R.string.affiliation_list_error)
                        }
                    }
                }
                .startWith(StateLoading)
    }
}
