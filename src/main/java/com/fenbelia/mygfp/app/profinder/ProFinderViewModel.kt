/*
 * Loads the healthcare partner network and the user's profile login as ViewState streams, and
 * sends tapped items to their screens. Calling fetchNetworks or fetchProfiles emits into one of
 * two subjects. The init pipelines join each subject with Transformers.takeWhen and flatMap into
 * the matching use case call. Each call emits StateLoading first, then one success or error state,
 * to BaseSubscriber. Both calls map errors the same way and call disconnect on an HTTP 401.
 */
package com.fenbelia.mygfp.app.profinder

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.profinder.network.ProFinderNetworkVo
import com.fenbelia.mygfp.app.profinder.vo.ProFinder
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.error.ThrowableError
import com.fenbelia.mygfp.data.error.ThrowableException
import com.fenbelia.mygfp.data.model.profile.ProfileList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.domain.profinder.ProFinderUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

/**
 * headers are static items always placed first in the network result; partners are the configured
 * candidates, kept only when the network response names them.
 */
class ProFinderViewModel(
        router: Router,
        private val useCase: ProFinderUseCase,
        private val headers: List<ProFinder>,
        private val partners: List<ProFinder.ProFinderNetworkVO>,
        private val userUseCase: UserUseCase
) : BaseViewModel(useCase, router), ProFinderViewModelInput {

    /**
     * Trigger for the network load; fetchNetworks pushes Unit here.
     */
    private val proFinderList = BehaviorSubject.create<Unit>()
    /**
     * Trigger for the profile load; fetchProfiles pushes Unit here.
     */
    private val profile = BehaviorSubject.create<Unit>()

    init {
        // flatMap lets overlapping triggers each run their own request without cancelling earlier
        // ones. addDisposable hands the subscription to the base view model.
        addDisposable(Observable.just<Unit>(Unit).compose(Transformers.takeWhen(this.proFinderList))
                .flatMap { getHCNetwork() }
                .subscribeWith(BaseSubscriber()))

        addDisposable(Observable.just<Unit>(Unit).compose(Transformers.takeWhen(this.profile))
                .flatMap { getProfile() }
                .subscribeWith(BaseSubscriber()))
    }

    override val input: ProFinderViewModelInput get() {
        return this
    }

    private fun getHCNetwork(): Observable<ViewState> {
        // Maps the partner list to a success state; onErrorReturn turns failures into error
        // states; startWith puts StateLoading before either.
        return useCase.getHealtCareNetwork().toObservable().map<ViewState>(Function<Optional<PartnerList>, ViewState> {
            val proFinders = ArrayList<ProFinder.ProFinderNetworkVO>()

            // Keep only the configured partners returned by the network, with their URL
            for (proFinderNetworkVO in partners) {
                // Partners are matched by label, and the first entry with that label wins. For
                // partners [A, B] and a response holding only B with url u, the result is headers
                // + [B with url u]. Output order follows partners, not the response.
                val matchedPartner = it.get().list.firstOrNull({ it.label == proFinderNetworkVO.partner.label })
                matchedPartner
                        ?.let {
                            proFinderNetworkVO.copy(partner = proFinderNetworkVO.partner.copy(url = matchedPartner.url))
                        }
                        ?.let {
                            proFinders.add(it)
                        }
            }

            // Headers always come before the matched partners.
            StateSuccess(headers + proFinders)
        }).onErrorReturn(Function { throwable: Throwable ->
            Timber.e(throwable)
            // The default string resource when the error does not carry its own.
            val message = R.string.server_error
            when (throwable) {
                is ApiException -> {
                    // A 401 calls disconnect before the error state is emitted.
                    if (throwable.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        disconnect()
                    }
                    // Carries the server's error message plus a resource id that the exception
                    // works out from server_error.
                    StateError(throwable.apiError.error.message, throwable.getResId(message))
                }
                is ServiceAvailabilityException -> StateError(intMessage = throwable.messageError)
                else -> StateError(intMessage = message)
            }
        }).startWith(StateLoading)
    }

    private fun getProfile(): Observable<ViewState> {
        return userUseCase.getProfile().toObservable().map<ViewState>(Function<Optional<ProfileList>, ViewState> {
            // An absent profile becomes an exception so it goes through onErrorReturn below
            // instead of giving a success state.
            if (!it.isPresent) {
                throw ThrowableException(ThrowableError(Throwable()))
            }
            val list = it.get().list

            // Only the first profile's login is used. An empty list throws inside map, and
            // onErrorReturn then turns that into the generic error state.
            StateSuccess(
                    list[0].login
            )
        }).onErrorReturn(Function { throwable: Throwable ->
            Timber.e(throwable)
            val message = R.string.server_error
            when (throwable) {
                is ApiException -> {
                    if (throwable.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        disconnect()
                    }
                    StateError(throwable.apiError.error.message, throwable.getResId(message))
                }
                is ServiceAvailabilityException -> StateError(intMessage = throwable.messageError)
                else -> StateError(intMessage = message)
            }
        }).startWith(StateLoading)
    }

    fun fetchNetworks() = proFinderList.onNext(Unit)
    fun fetchProfiles() = profile.onNext(Unit)

    override fun goToProFinderVo(vo: ProFinder) {
        // ProFinderVO items navigate by screen name alone. Network items also pass their partner
        // URL and icon. Other subtypes do nothing.
        if (vo is ProFinder.ProFinderVO) router.navigateTo(vo.screenName)
        else if (vo is ProFinder.ProFinderNetworkVO) {
            val data = ProFinderNetworkVo(vo.partner.url, vo.iconRes)
            router.navigateTo(vo.screenName, data)
        }
    }
}
