/*
 * Runs the profile screen. load and retryUser send a signal into refreshUser, and the pipeline
 * built in init turns each signal into a profile fetch. Each fetch yields a loading state followed
 * by a success or error state, which UserSubscriber posts to viewState. The biometric state is
 * read once at construction. Navigation methods replace the current screen through the router.
 * removeFingerPrint clears the stored token, profile and biometric key before disconnecting.
 */
package com.fenbelia.mygfp.app.profile

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.Mapper
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseUserViewModel
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.user.User
import com.fenbelia.mygfp.domain.biometric.BiometricState
import com.fenbelia.mygfp.domain.biometric.BiometricUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

class ProfileViewModel(router: Router,
                       private val userUseCase: UserUseCase,
                       private val biometricUseCase: BiometricUseCase,
                       insuredMapper: Mapper<in User, InsuredViewModel>) : BaseUserViewModel(userUseCase, router),
    ProfileViewModelInput, ProfileViewModelOutput {

    /**
     * Guards load so that only its first call starts a fetch; retryUser ignores this flag.
     */
    private var isLoaded = false

    /**
     * The cast only drops the in-projection: a mapper that accepts User or any supertype can be
     * called with a User.
     */
    private val insuredMapper = insuredMapper as Mapper<User, InsuredViewModel>

    private val refreshUser = PublishSubject.create<Unit>()

    /**
     * Starts as Unavalaible so subscribers get a value at once; init then replaces it with the
     * real state.
     */
    override val stateBiometric = BehaviorSubject.createDefault<BiometricState>(BiometricState.Unavalaible)

    override val input: ProfileViewModelInput
        get() = this

    override val output: ProfileViewModelOutput
        get() = this

    init {
        // Reload the user profile each time refreshUser emits
        Observable.just(Unit)
            .compose(Transformers.takeWhen(refreshUser))
            .flatMap { getUser() }
            .subscribeWith(UserSubscriber())
            .let { addDisposable(it) }

        // Runs after the fetch pipeline is subscribed, so construction finishes with both streams
        // set up.
        stateBiometric.onNext(biometricUseCase.getState())
    }

    override fun load() {
        // Calling load a second time does nothing, for example when the screen is recreated; use
        // retryUser to force another fetch.
        if (!isLoaded) {
            retryUser()
            isLoaded = true
        }
    }

    override fun retryUser() {
        // A PublishSubject drops signals sent before anyone subscribes; init subscribes during
        // construction, so every call after that is seen.
        refreshUser.onNext(Unit)
    }

    override fun removeFingerPrint() {
        // Stored credentials and the biometric key are cleared before disconnect is called.
        userUseCase.clearTokenAndProfile()
        biometricUseCase.deleteKey()
        disconnect()
    }

    override fun goToBankList() { router.replaceScreen("bank_list") }

    override fun goToAffiliationList() { router.replaceScreen("affiliation_screen") }

    override fun goToContractList() { router.replaceScreen("contract_list") }

    /**
     * Emits StateLoading, then exactly one success or error state. For example, a 401 failure
     * emits StateLoading, calls disconnect and then emits StateError. Errors become items inside
     * flatMap, so the outer stream stays alive for later retries.
     */
    private fun getUser(): Observable<ViewState> {
        return userUseCase.profile()
            .toObservable()
            .map<ViewState> { StateSuccess(insuredMapper.mapObject(it.get())) }
            .onErrorReturn {
                Timber.e(it)
                when (it) {
                    is ApiException -> {
                        val statusCode = it.apiError.statusCode
                        // A 401 status forces a disconnect but still falls through to emit a
                        // StateError.
                        if (statusCode != null && statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            disconnect()
                        }
                        // Passes the API's message together with a resource id resolved by
                        // getResId, with server_error as its default.
                        StateError(it.apiError.error.message, it.getResId(R.string.server_error))
                    }
                    is ServiceAvailabilityException -> StateError(intMessage = it.messageError)
                    else -> StateError(intMessage = R.string.insured_error)
                }
            }
            .startWith(StateLoading)
    }

    inner class UserSubscriber : DisposableObserver<ViewState>() {
        override fun onComplete() {}

        override fun onNext(t: ViewState) {
            Timber.d("vm onNext:")
            Timber.d(t.toString())
            viewState.postValue(t)
        }

        /**
         * After onError this observer is terminated, so later retryUser signals no longer reach
         * viewState.
         */
        override fun onError(e: Throwable) {
            Timber.e(e)
            viewState.postValue(StateError(intMessage = R.string.insured_error))
        }
    }
}
