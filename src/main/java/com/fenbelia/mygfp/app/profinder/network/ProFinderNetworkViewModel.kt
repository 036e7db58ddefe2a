/*
 * Turns each fetch request into a stream of view states that resolves the first health care
 * network entry into a URL carrying its query parameters. fetchDetails pushes into a subject, and
 * the pipeline built in init is gated on that subject through Transformers.takeWhen and feeds
 * BaseSubscriber. Failures become error states with messages, and an unauthorized API response
 * also calls disconnect.
 */
package com.fenbelia.mygfp.app.profinder.network

import android.net.Uri
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import com.fenbelia.mygfp.domain.profinder.ProFinderUseCase
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

class ProFinderNetworkViewModel(
    router: Router,
    private val useCase: ProFinderUseCase,
    val proFinderNetworkVo: ProFinderNetworkVo
) : BaseViewModel(
    router = router
), ProFinderNetworkViewModelInput {
    /**
     * Carries no data: each Unit pushed by fetchDetails only acts as a trigger for the pipeline
     * built in init.
     */
    private val proDetailsList: BehaviorSubject<Unit> = BehaviorSubject.create()

    init {
        // Loads the network details each time fetchDetails() is called
        addDisposable(
            Observable.just(Unit)
                .compose(Transformers.takeWhen(proDetailsList))
                .flatMap {
                    // flatMap keeps earlier runs alive, so overlapping fetches run side by side
                    // and their states can interleave.
                    getHCNetworkDetails()
                }
                .subscribeWith(BaseSubscriber())
        )
    }

    /**
     * Emits StateLoading first, then the mapped result states. onErrorReturn turns failures into
     * StateError values, so the outer stream is not ended by an error.
     */
    private fun getHCNetworkDetails(): Observable<ViewState> {
        // An exception thrown in the maps below also lands in onErrorReturn and becomes a
        // StateError.
        return useCase.getHealthCareNetworksDetails().toObservable()
            .map(Optional<PartnerListDetails>::get)
            .map { details ->
                if (details.list.isEmpty())
                    StateError(
                        intMessage = R.string.generic_error
                    )
                else {
                    // Only the first entry is used; with three networks listed, only list[0]
                    // supplies the URL.
                    val detail = details.list[0]
                    val uriBuilder = Uri.parse(detail.url).buildUpon()
                    // Null or empty parameters leave the URL as parsed. Otherwise each pair is
                    // appended in order, so a base with a=1 and b=2 ends as base?a=1&b=2, with
                    // values encoded by appendQueryParameter.
                    detail.parameters?.apply {
                        if (isNotEmpty())
                            for (parameter in this)
                                uriBuilder.appendQueryParameter(parameter.name, parameter.value)
                    }
                    uriBuilder.build()
                    StateSuccess(uriBuilder.toString())
                }
            }
            .onErrorReturn { throwable ->
                Timber.e(throwable)
                when (throwable) {
                    is ApiException -> {
                        val apiError = throwable.apiError
                        // A 401 status also calls disconnect before the error state is returned.
                        if (apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) disconnect()
                        StateError(
                            message = apiError.error.message,
                            intMessage = throwable.getResId(R.string.server_error)
                        )
                    }
                    is ServiceAvailabilityException -> StateError(intMessage = throwable.messageError)
                    else -> StateError(intMessage = R.string.server_error)
                }
            }
            .startWith(StateLoading)
    }

    /**
     * Exposes this view model itself as its input interface.
     */
    override val input: ProFinderNetworkViewModelInput get() = this

    fun fetchDetails() {
        proDetailsList.onNext(Unit)
    }
}
