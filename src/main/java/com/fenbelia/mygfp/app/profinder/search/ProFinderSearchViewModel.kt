/*
 * Drives a search form for professionals. The view pushes form values and events into Rx subjects,
 * and three pipelines built in init turn them into ViewState values. A search pairs the latest
 * postal code and profession, is driven by send, and is dropped with an invalid state if the code
 * fails isValid. Location events become a reverse postal-code lookup that feeds
 * postalCodeViewState, and professionTypes triggers a fetch that feeds professionTypeViewState.
 * Each request emits StateLoading first and maps failures to StateError, and an HTTP 401 from the
 * API also calls disconnect.
 */
package com.fenbelia.mygfp.app.profinder.search

import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateIdle
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.profinder.search.vo.ProFinderSearchVO
import com.fenbelia.mygfp.data.command.ProfessionalCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.profinder.ProfessionalList
import com.fenbelia.mygfp.domain.profinder.ProFinderUseCase

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.net.HttpURLConnection

import ru.terrakok.cicerone.Router

import timber.log.Timber

class ProFinderSearchViewModel(router: Router, private val useCase: ProFinderUseCase, private val proFinderVo: List<ProFinderSearchVO>) :
        BaseViewModel(useCase, router),
        ProFinderSearchViewModelInput, ProFinderSearchViewModelOutput {

    /**
     * Seeded with an empty list, so a subscriber receives a value at once.
     */
    override val professionRubric: BehaviorSubject<List<ProFinderSearchVO>> = BehaviorSubject.createDefault(emptyList())
    /**
     * Seeding both fields with "" lets combineLatest form a command before both fields have been
     * edited; without a seed, nothing could be sent until each subject had emitted.
     */
    override val postalCode: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val profession: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * PublishSubjects carry one-off events, and only events emitted after the init subscriptions
     * reach the pipelines.
     */
    override val location: PublishSubject<Location> = PublishSubject.create()
    override val send: PublishSubject<Unit> = PublishSubject.create()
    override val professionTypes: PublishSubject<Unit> = PublishSubject.create()

    private val mutablePostalCodeViewState = MutableLiveData<ViewState>()
    private val mutableProfessionTypeViewState = MutableLiveData<ViewState>()

    init {
        // flatMap does not cancel an earlier search, so two quick sends can run at once and their
        // states can interleave.
        addDisposable(Observable.combineLatest(postalCode, profession,
                BiFunction<String, String, ProfessionalCommand> { postalCode, profession ->
                    ProfessionalCommand(postalCode, profession)
                }
        ).compose(Transformers.takeWhen(send))
                .filter { isValid(it) }
                .flatMap { sendCommand(it) }
                .subscribeWith(BaseSubscriber()))

        addDisposable(location
                .flatMap { getPostalCode(it) }
                .subscribeWith(PostalCodeSubscriber()))

        // The single Unit is composed with professionTypes, so the professionTypes event is what
        // drives a fetch.
        addDisposable(Observable.just(Unit)
                .compose(Transformers.takeWhen(professionTypes))
                .flatMap { fetchProfessionTypes() }
                .subscribeWith(ProfessionTypesSubscriber()))
    }

    override val postalCodeViewState: LiveData<ViewState>
        get() = mutablePostalCodeViewState

    val professionTypeViewState: LiveData<ViewState>
        get() = mutableProfessionTypeViewState

    override fun getProfessionTypes() {
        professionTypes.onNext(Unit)
    }

    override fun goToList(professionalList: ProfessionalList) {
        router.navigateTo("pro_finder_list_screen", professionalList)
    }

    // A postal code is valid when it is not blank and has exactly 5 characters
    private fun isValid(command: ProfessionalCommand): Boolean {
        // Worked cases: "75001" and "1234 " pass, "     " fails as blank, and "7500" fails on
        // length.
        val isValid = command.postalCode.isNotBlank() and (command.postalCode.length == 5)

        if (!isValid) {
            // The error is keyed by the enum name "POSTAL_CODE" and goes to the shared viewState;
            // the filter then drops the command, so no request is made.
            viewState.value = StateInvalid(SearchFormField.POSTAL_CODE.name, R.string.pro_finder_postal_code_error)
        }

        return isValid
    }

    private fun sendCommand(command: ProfessionalCommand): Observable<ViewState> {
        // onErrorReturn turns a failure into a state inside this inner stream, so the outer send
        // pipeline never receives onError and stays subscribed for the next search.
        return useCase.professional(command)
                .toObservable()
                .map<ViewState> { StateSuccess(it.get()) }
                .onErrorReturn {
                    when (it) {
                        is ApiException -> {
                            // A 401 also calls disconnect before the error state is returned.
                            if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                                disconnect()

                            StateError(intMessage = R.string.contact_support_error)
                        }
                        is ServiceAvailabilityException -> {
                            StateError(intMessage = it.messageError)
                        }
                        else -> {
                            StateError(intMessage = R.string.generic_error)
                        }
                    }
                }
                .startWith(StateLoading)
    }

    /**
     * The reverse lookup emits StateLoading, then either the postal code string or a lookup error
     * state.
     */
    private fun getPostalCode(location: Location): Observable<ViewState> {
        return useCase.getPostalCode(location)
                .toObservable()
                .map<ViewState> { StateSuccess<String>(it) }
                .onErrorReturn { StateError(intMessage = R.string.pro_finder_postal_code_reverse_error) }
                .startWith(StateLoading)
    }

    private fun fetchProfessionTypes(): Observable<ViewState> {
        return useCase.getProfessionTypes()
                .toObservable()
                .map<ViewState> {
                    // The fetched profession types are combined with the proFinderVo list given to
                    // the constructor.
                    StateSuccess(useCase.getProfinders(it.get(), proFinderVo))
                }
                .onErrorReturn {
                    Timber.e(it)
                    when (it) {
                        is ApiException -> {
                            if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                                disconnect()

                            // The server's own message is kept alongside a resource chosen by
                            // getResId, with server_error passed as its argument.
                            StateError(message = it.apiError.error.message, intMessage = it.getResId(R.string.server_error))
                        }
                        is ServiceAvailabilityException -> {
                            StateError(intMessage = it.messageError)
                        }
                        else -> {
                            StateError(intMessage = R.string.server_error)
                        }
                    }
                }
                .startWith(StateLoading)
    }

    override fun resetViewState() {
        viewState.value = StateIdle
    }

    override fun resetPostalCodeViewState() {
        mutablePostalCodeViewState.value = StateIdle
    }

    private inner class PostalCodeSubscriber : DisposableObserver<ViewState>() {

        override fun onNext(viewState: ViewState) {
            // postValue works from any thread, but values posted before the main thread runs are
            // merged, so StateLoading can be replaced by a quick result without ever being
            // observed.
            mutablePostalCodeViewState.postValue(viewState)
        }

        override fun onError(e: Throwable) {
            // This runs only for an error that escapes onErrorReturn, and it ends the
            // subscription, so later location events are no longer handled.
            mutablePostalCodeViewState.postValue(StateError(intMessage = R.string.pro_finder_postal_code_reverse_error))
        }

        override fun onComplete() {

        }
    }

    private inner class ProfessionTypesSubscriber : DisposableObserver<ViewState>() {

        override fun onNext(viewState: ViewState) {
            mutableProfessionTypeViewState.postValue(viewState)
        }

        override fun onError(e: Throwable) {
            // As with the postal-code subscriber, reaching onError ends this pipeline, so later
            // profession-type requests are ignored.
            mutableProfessionTypeViewState.postValue(StateError(intMessage = R.string.generic_error))
        }

        override fun onComplete() {

        }
    }

    /**
     * input and proFinderOutput both return this view model, seen through its input and output
     * interfaces.
     */
    override val input: ProFinderSearchViewModelInput
        get() = this

    val proFinderOutput: ProFinderSearchViewModelOutput
        get() = this

}
