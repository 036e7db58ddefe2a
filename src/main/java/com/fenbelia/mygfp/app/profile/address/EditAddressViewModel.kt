/*
 * Backs an address editing form: six text subjects start empty and are combined into an
 * AddressInformation that carries the fixed default country. The form is gated by send through
 * Transformers.takeWhen, and whatever passes goes through isValid and then, if every check holds,
 * through updateAddress. Separately, each call to getUserAddress fetches the stored addresses
 * through getAddress and posts loading, success or error states to addressState. Validation
 * failures go to the inherited viewState instead. Both pipelines are wired in init, which also
 * triggers the first fetch.
 */
package com.fenbelia.mygfp.app.profile.address

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.address.AddressInformation
import com.fenbelia.mygfp.domain.user.UserUseCase

import io.reactivex.Observable
import io.reactivex.functions.Function6
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.net.HttpURLConnection

import ru.terrakok.cicerone.Router

import timber.log.Timber

class EditAddressViewModel(
    router: Router,
    private val userUseCase: UserUseCase,
    private val defaultCountry: String
) : BaseViewModel(userUseCase, router), EditAddressViewModelInput {

    /**
     * Each field starts as an empty string, so combineLatest below emits as soon as it is
     * subscribed, before the user types anything; an untouched required field then fails its blank
     * check.
     */
    override val recipient : BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val line1 : BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val line2 : BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val line3 : BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val city : BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val zipCode : BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * Submit trigger from the view; as a PublishSubject it holds no value, so only submits made
     * after the init subscription count.
     */
    override val send: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Private refresh trigger fired by getUserAddress; as a PublishSubject it drops emissions made
     * before fromData is subscribed.
     */
    private val address = PublishSubject.create<Unit>()

    private val mutableAddressState = MutableLiveData<ViewState>()

    init {

        // Rebuilds an AddressInformation from the latest value of all six fields whenever any of
        // them changes; line2 and line3 may stay empty because isValid never checks them.
        val form = Observable.combineLatest(
            this.recipient,
            this.line1,
            this.line2,
            this.line3,
            this.city,
            this.zipCode,
            Function6 { recipient: String, line1: String, line2: String?, line3: String?, city: String, zipCode: String ->
                AddressInformation(recipient, line1, line2, line3, city, zipCode, this.defaultCountry)
            })

        // Compose change sources together to update the form data.
        val sources = form.compose(Transformers.takeWhen(this.send))

        // flatMap lets submits overlap, and since updateAddress turns failures into StateError, a
        // failed request does not end this subscription and later submits still run.
        addDisposable(
            sources
                .filter { isValid(it) }
                .flatMap { updateAddress(it) }
                .subscribeWith(BaseSubscriber())
        )

        // Compose from data.
        val fromData = Observable.just(Unit).compose(Transformers.takeWhen(this.address))

        // Every address emission maps to one getAddress call, whose states go to AddressSubscriber
        // rather than BaseSubscriber.
        addDisposable(
            fromData
                .flatMap { getAddress() }
                .subscribeWith(AddressSubscriber())
        )

        // Must run after the subscription above: address keeps no value, so firing it earlier
        // would lose the first fetch.
        this.getUserAddress()
    }

    /**
     * The view model serves as its own input, so views push values straight into the subjects
     * declared above.
     */
    override val input: EditAddressViewModelInput
        get() = this

    /*
     * Outputs
     */

    fun getUserAddress() = this.address.onNext(Unit)

    /**
     * Collects one (passed, error) pair per checked field, writes every failing pair's
     * StateInvalid to viewState in field order, and returns true only if all checks pass. Example:
     * an empty city with zipCode "750" fails CITY (blank) and ZIPCODE (invalid_zipcode, since 3 is
     * not 5); ZIPCODE is written last and the method returns false.
     */
    private fun isValid(address: AddressInformation): Boolean {
        var valid = true
        val errors = mutableListOf<Pair<Boolean, StateInvalid>>()

        errors.add(
            Pair(
                address.recipient.isNotEmpty(),
                StateInvalid(
                    EditAddressFormField.RECIPIENT.name,
                    R.string.form_should_not_be_blank
                )
            )
        )

        errors.add(
            Pair(
                address.line1.isNotEmpty(),
                StateInvalid(
                    EditAddressFormField.LINE1.name,
                    R.string.form_should_not_be_blank
                )
            )
        )

        errors.add(
            Pair(
                address.city.isNotEmpty(),
                StateInvalid(
                    EditAddressFormField.CITY.name,
                    R.string.form_should_not_be_blank
                )
            )
        )

        // A non-empty zip code must be exactly five characters; an empty one gets the blank
        // message instead of invalid_zipcode.
        if (address.zipCode.isNotEmpty())
            errors.add(
                Pair(
                    address.zipCode.length == 5,
                    StateInvalid(EditAddressFormField.ZIPCODE.name,
                        R.string.invalid_zipcode)
                )
            )
        else
            errors.add(
                Pair(
                    false,
                    StateInvalid(
                        EditAddressFormField.ZIPCODE.name,
                        R.string.form_should_not_be_blank
                    )
                )
            )

        errors.forEach {
            if (!it.first) {
                //emit error to view
                viewState.value = it.second
            }
        }

        if (errors.isNotEmpty()) {
            valid = !errors.any { !it.first }
        }
        return valid
    }

    /**
     * Emits StateLoading first, then either a StateSuccess wrapping the result's value or a single
     * StateError; errors never propagate, so the outer submit stream stays alive.
     */
    private fun updateAddress(address: AddressInformation): Observable<ViewState> {

        return this.userUseCase.updateAddress(address)
            .toObservable()
            .map { s -> StateSuccess(s.get()) as ViewState }
            .onErrorReturn {
                Timber.e(it)
                // A 401 from the API also calls disconnect before the error state is returned;
                // other API errors keep their message and resource id.
                if (it is ApiException) {
                    if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                        disconnect()
                    StateError(it.apiError.error.message, it.getResId())
                } else if (it is ServiceAvailabilityException) {
                    StateError(intMessage = it.messageError)
                } else {
                    StateError(intMessage = R.string.server_error)
                }
            }
            .startWith(StateLoading)
    }

    /**
     * Same loading, success and error mapping as updateAddress, applied to the address fetch,
     * including disconnect on a 401.
     */
    private fun getAddress(): Observable<ViewState> {

        return this.userUseCase.getAddresses()
            .toObservable()
            .map { s -> StateSuccess(s.get()) as ViewState }
            .onErrorReturn {
                Timber.e(it)
                if (it is ApiException) {
                    if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                        disconnect()
                    StateError(it.apiError.error.message, it.getResId())
                } else if (it is ServiceAvailabilityException) {
                    StateError(intMessage = it.messageError)
                } else {
                    StateError(intMessage = R.string.server_error)
                }
            }
            .startWith(StateLoading)
    }

    /**
     * Read-only view of the fetch states; values arrive through postValue, so observers receive
     * them on the main thread.
     */
    val addressState: LiveData<ViewState>
        get() = mutableAddressState

    /**
     * Receives getAddress states; onError only fires for failures outside onErrorReturn, and then
     * posts a generic error.
     */
    private inner class AddressSubscriber : DisposableObserver<ViewState>() {

        override fun onNext(state: ViewState) {
            mutableAddressState.postValue(state)
        }

        override fun onError(e: Throwable) {
            mutableAddressState.postValue(StateError(intMessage = R.string.generic_error))
        }

        override fun onComplete() {}
    }
}
