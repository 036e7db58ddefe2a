/*
 * Backs a screen for editing the user's contact details. Phone, mobile and email each live in a
 * subject that the view writes to. A trigger on send combines their latest values into an
 * UpdateFamilyContactCommand, validates it, reports each invalid field through viewState, and
 * submits a valid command through updateContact. A second pipeline loads the current contacts
 * once, from init, and posts each loading, success or error state to contactState.
 */
package com.fenbelia.mygfp.app.profile.contact

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.PatternMatcher
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseUserViewModel
import com.fenbelia.mygfp.data.command.UpdateFamilyContactCommand
import com.fenbelia.mygfp.data.command.UpdateLoginCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.domain.biometric.BiometricState
import com.fenbelia.mygfp.domain.biometric.BiometricUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase

import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.net.HttpURLConnection

import kotlin.Pair

import ru.terrakok.cicerone.Router

import timber.log.Timber

class EditContactViewModel(
    router: Router,
    private val biometricUseCase: BiometricUseCase,
    private val userUseCase: UserUseCase,
    private val patternMatcher: PatternMatcher
) :
    BaseUserViewModel(userUseCase, router), EditContactViewModelInput {

    /**
     * Starting at an empty string gives combineLatest a value from every field at once, so a field
     * the user never touched is validated as empty.
     */
    override val phoneNumber: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val mobileNumber: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val email: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val send: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Private trigger for loading contacts; each Unit pushed here runs getContact again.
     */
    private val contact: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Written only by ContactSubscriber and exposed read-only through contactState.
     */
    private val mutableContactState = MutableLiveData<ViewState>()

    val contactState: LiveData<ViewState>
        get() = mutableContactState

    override val input: EditContactViewModelInput get() = this

    init {
        val form = Observable.combineLatest(
            phoneNumber,
            mobileNumber,
            email,
            Function3 { phone, mobile, email ->
                // an empty mobile number is sent as null
                UpdateFamilyContactCommand(phone, mobile.ifEmpty { null }, email)
            })
            .compose(Transformers.takeWhen(send))
            .filter { isValid(it) }
            .flatMap { updateContact(it) }.subscribeWith(BaseSubscriber())
        // The subscription is registered with the base class instead of being held here.
        addDisposable(form)

        val contact = Observable.just(Unit)
            .compose(Transformers.takeWhen(contact))
            .flatMap { getContact() }
            .subscribeWith(ContactSubscriber())
        addDisposable(contact)
        // This must come after the subscription above, because a PublishSubject does not replay to
        // later subscribers and the initial load would be lost.
        this.contact.onNext(Unit)
    }

    /**
     * Collects one failure per invalid field, posts each one to viewState, and returns true only
     * when none was found.
     */
    private fun isValid(command: UpdateFamilyContactCommand): Boolean {
        val formStates = mutableListOf<Pair<Boolean, ViewState>>()

        /** PHONE NUMBER **/
        with(command.phoneNumber) {
            // required
            if (isEmpty()) {
                // The else-if chain keeps at most one error per field, with blank checked before
                // length.
                formStates.add(Pair(false, StateInvalid(EditContactFormField.PHONENUMBER.name , R.string.form_should_not_be_blank)))

            } else if (length != 10) {
                formStates.add(Pair(false, StateInvalid(EditContactFormField.PHONENUMBER.name , R.string.error_phone)))

            } else if (this[1] == '8' || this[1] == '0') {
                formStates.add(Pair(false, StateInvalid(EditContactFormField.PHONENUMBER.name , R.string.error_phone)))
            } else Unit
        }

        /** MOBILE NUMBER **/

        if (command.mobileNumber != null) {
            with(command.mobileNumber) {
                if (length != 10) {
                    formStates.add(Pair(false, StateInvalid(EditContactFormField.MOBILENUMBER.name , R.string.error_phone)))

                } else if (this[1] != '6' && this[1] != '7') {
                    formStates.add(Pair(false, StateInvalid(EditContactFormField.MOBILENUMBER.name , R.string.error_phone)))

                } else Unit
            }
        }

        /** EMAIL **/

        val hasEmail = !command.email.isNullOrEmpty()

        // Email is required: empty gives the blank error, and a non-empty value must pass
        // isValidEmail.
        if (hasEmail) {
            if (!patternMatcher.isValidEmail(command.email!!)) {
                formStates.add(Pair(false, StateInvalid(EditContactFormField.EMAIL.name , R.string.form_should_be_valid_email)))
            }
        } else {
            formStates.add(Pair(false, StateInvalid(EditContactFormField.EMAIL.name , R.string.form_should_not_be_blank)))
        }

        for (pair in formStates) {
            // Every entry in formStates is a failure, so each is written in turn and the last one
            // added stays as viewState's value.
            if (!pair.first) viewState.value = pair.second
        }

        return !(formStates.any { !it.first })
    }

    private fun updateContact(command: UpdateFamilyContactCommand): Observable<ViewState> {
        // The login is changed first only when the profile id is itself a valid email and differs
        // from the new email after lowercasing. A change in letter case alone takes the else
        // branch.
        return userUseCase.profile().toObservable().flatMap {
            if (command.email != null &&
                patternMatcher.isValidEmail(it.get().id) &&
                it.get().id.toLowerCase() != command.email.toLowerCase()
            ) {
                userUseCase.updateLogin(UpdateLoginCommand(command.email)).toObservable()
                    .flatMap { _ ->
                        if (userUseCase.getStoreUserName() != null) {
                            userUseCase.storeUserName(command.email)
                        }
                        userUseCase.updateFamilyContact(command)
                            .toObservable().map {
                            // With biometrics ready, the token, profile and biometric key are
                            // cleared, and StateSuccess(true) marks this case for the observer.
                            if (biometricUseCase.getState() == BiometricState.Ready) {
                                userUseCase.clearTokenAndProfile()
                                biometricUseCase.deleteKey()
                                StateSuccess(true)
                            } else {
                                StateSuccess()
                            }
                        }
                    }
            } else {
                userUseCase.updateFamilyContact(command).toObservable()
                    .map { StateSuccess() }
            }
        }.map<ViewState> {
            it
        }.onErrorReturn { t: Throwable ->
            Timber.e(t)
            // Errors end this inner stream with a StateError, so the outer form subscription stays
            // alive for the next send.
            return@onErrorReturn when (t) {
                is ApiException -> {
                    if (t.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // if we have a 401 we need to disconnect user from the app
                        disconnect()
                    }
                    StateError(t.apiError.error.message, t.getResId())
                }
                is ServiceAvailabilityException -> StateError(intMessage = t.messageError)
                else -> StateError(intMessage = R.string.server_error)
            }
        }.startWith(StateLoading)
    }

    /**
     * Uses the same error mapping as updateContact, and wraps the loaded contacts in StateSuccess
     * after StateLoading.
     */
    private fun getContact(): Observable<ViewState> {

        return userUseCase.getContacts().toObservable()
            .map<ViewState> { StateSuccess(it.get()) }
            .onErrorReturn { t: Throwable ->
                Timber.e(t)
                return@onErrorReturn when (t) {
                    is ApiException -> {
                        if (t.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            // if we have a 401 we need to disconnect user from the app
                            disconnect()
                        }
                        StateError(t.apiError.error.message, t.getResId())
                    }
                    is ServiceAvailabilityException -> StateError(intMessage = t.messageError)
                    else -> StateError(intMessage = R.string.server_error)
                }
            }
            .startWith(StateLoading)
    }

    /**
     * Receives getContact's states and passes them to contactState.
     */
    private inner class ContactSubscriber : DisposableObserver<ViewState>() {
        override fun onComplete() {}

        override fun onNext(t: ViewState) {
            // postValue lets emissions arrive on any thread.
            mutableContactState.postValue(t)
        }

        override fun onError(t: Throwable) {
            // This is reached only for errors that escape onErrorReturn, and they are shown as a
            // generic error.
            mutableContactState.postValue(StateError(intMessage = R.string.generic_error))
        }
    }
}
