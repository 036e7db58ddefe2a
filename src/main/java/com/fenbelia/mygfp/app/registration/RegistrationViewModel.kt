/*
 * Gathers registration fields from reactive subjects and, on each send event, validates the latest
 * values, builds a RegistrationCommand and asks UserUseCase to create the account. The combined
 * form passes through Transformers.takeWhen(send). The isValid filter then posts a StateInvalid
 * for each bad field to viewState. requestCreation emits StateLoading followed by a success or
 * error state.
 */
package com.fenbelia.mygfp.app.registration

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.RegistrationCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.fenbelia.mygfp.toInternationalBirthDate
import io.reactivex.Observable
import io.reactivex.functions.Function4
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import org.joda.time.DateTime
import ru.terrakok.cicerone.Router
import timber.log.Timber

class RegistrationViewModel(router: Router, private val userUseCase: UserUseCase) : BaseViewModel(userUseCase, router), RegistrationViewModelInput {

    // Placeholder birth date meaning the user has not picked one yet
    val defaultDate = DateTime().withYear(1900).withMonthOfYear(1).withDayOfMonth(1)

    /**
     * Starts at defaultDate, so checkBirthDate rejects the form until a different date is pushed.
     */
    override val birthDate = BehaviorSubject.createDefault(defaultDate)
    /**
     * Every BehaviorSubject already holds a value, so combineLatest can emit before any typing;
     * blank strings are rejected later in isValid.
     */
    override val ssNumber = BehaviorSubject.createDefault("")
    override val zipCode = BehaviorSubject.createDefault("")
    override val name = BehaviorSubject.createDefault("")
    /**
     * Has no initial value, so it emits only on an explicit onNext.
     */
    override val send = PublishSubject.create<Unit>()

    override val input: RegistrationViewModelInput
        get() = this


    init {
        // Rebuilds the form whenever any field changes; the name subject feeds the surName
        // property.
        val subscription = Observable.combineLatest(birthDate, ssNumber, zipCode, name, Function4<DateTime, String, String, String, RegistrationForm> { birthDate, ssNumber, zipCode, name ->
            RegistrationForm(name, birthDate, ssNumber, zipCode)
        })
                .compose(Transformers.takeWhen(send))
                .filter(this::isValid)
                .map { RegistrationCommand(it.surName, it.birthDate.toInternationalBirthDate(), it.ssNumber, it.zipCode) }
                .flatMap(this::requestCreation)
                .subscribeWith(BaseSubscriber())
        addDisposable(subscription)
    }

    /**
     * onErrorReturn turns a failure into a StateError value, so the outer flatMap chain keeps
     * running for later sends.
     */
    private fun requestCreation(command: RegistrationCommand): Observable<ViewState> = userUseCase.requestCreation(command).toObservable()
            .map { StateSuccess(it.get()) as ViewState }
            .onErrorReturn { throwable ->
                Timber.e(throwable)
                return@onErrorReturn when (throwable) {
                    is ApiException -> {
                        // An HTTP 401 also calls disconnect() before the error state is returned.
                        if (throwable.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            disconnect()
                        }
                        StateError(throwable.apiError.error.message, throwable.getResId())
                    }
                    is ServiceAvailabilityException -> StateError(null, throwable.messageError)
                    else -> StateError(null, R.string.server_error)
                }
            }.startWith(StateLoading)


    /**
     * Runs every check without stopping at the first failure, so each bad field posts its own
     * StateInvalid. For example, a blank name and a blank SS number post NAME, then SSNUMBER.
     */
    private fun isValid(form: RegistrationForm): Boolean {
        var valid = form.surName.isNotEmpty()
        if (!valid) {
            this.viewState.value = StateInvalid(RegistrationFormField.NAME.name, R.string.form_should_not_be_blank)
        }
        // The infix and evaluates checkBirthDate even when the name already failed, so the birth
        // date error is still posted.
        valid = valid and checkBirthDate(form)


        var validZipCode = form.zipCode.isNotEmpty()
        if (validZipCode) {
            // Only the length is checked: "1234a" passes, while "1234" fails with invalid_zipcode.
            validZipCode = form.zipCode.length == 5
            if (!validZipCode) {
                this.viewState.value = StateInvalid(RegistrationFormField.ZIPCODE.name, R.string.invalid_zipcode)
            }
        } else {
            this.viewState.value = StateInvalid(RegistrationFormField.ZIPCODE.name, R.string.form_should_not_be_blank)
        }

        valid = valid and validZipCode

        val validSSNumber = form.ssNumber.isNotEmpty()

        if (!validSSNumber) {
            this.viewState.value = StateInvalid(RegistrationFormField.SSNUMBER.name, R.string.form_should_not_be_blank)
        }

        valid = valid and validSSNumber

        return valid

    }

    private fun checkBirthDate(form: RegistrationForm): Boolean {
        return if (form.birthDate == defaultDate) {
            this.viewState.value = StateInvalid(RegistrationFormField.BIRTHDATE.name, R.string.form_should_not_be_blank)
            false
        } else {
            true
        }
    }

}
