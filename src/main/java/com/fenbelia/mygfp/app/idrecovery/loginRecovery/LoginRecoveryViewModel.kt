/*
 * Collects the login-recovery form from four input streams, validates it on send and posts the
 * outcome as view states. The init pipeline combines the latest field values into a command and
 * ties it to the send stream through Transformers.takeWhen. It drops commands that fail isValid,
 * which has already posted StateInvalid per bad field. Valid commands go to loginRecovery, which
 * emits loading, then success or error.
 */
package com.fenbelia.mygfp.app.idrecovery.loginRecovery

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.LoginRecoveryCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.domain.user.UserUseCase
import io.reactivex.Observable
import io.reactivex.functions.Function4
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import org.joda.time.DateTime
import ru.terrakok.cicerone.Router
import timber.log.Timber

class LoginRecoveryViewModel(
        router: Router,
        private val userUseCase: UserUseCase
) : BaseViewModel(userUseCase, router), LoginRecoveryViewModelInput {

    override val name: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * Carries the current time of day. isValid treats a birthDate equal to this value's string
     * form as not filled in.
     */
    val defaultDate =
        DateTime().withYear(1900)
                .withMonthOfYear(1)
                .withDayOfMonth(1)

    override val birthDate: BehaviorSubject<String> =
            BehaviorSubject.createDefault(defaultDate.toString())
    override val ssNumber: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val zipCode: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    /**
     * A PublishSubject replays nothing, so only send events emitted after the init subscription
     * count.
     */
    override val send = PublishSubject.create<Unit>()

    override val input: LoginRecoveryViewModelInput
        get() = this

    init {
        // combineLatest waits for a value from every source; the defaults above supply one at
        // once, so the first send already has a full command.
        Observable
                .combineLatest(
                        name, birthDate, ssNumber, zipCode,
                        Function4 { name: String, birthDate: String, ssNumber: String, zipCode: String ->
                            LoginRecoveryCommand(name, birthDate, ssNumber, zipCode)
                        }
                )
                .compose(Transformers.takeWhen(send))
                .filter(this::isValid)
                .flatMap { loginRecovery(it) }
                .subscribeWith(BaseSubscriber())
                .let { addDisposable(it) }

    }

    /**
     * Runs every check rather than stopping at the first failure, so each bad field posts its own
     * StateInvalid. Later writes replace earlier ones: with an empty name and a 4-digit zip,
     * viewState ends holding the ZIPCODE invalid_zipcode state.
     */
    private fun isValid(command: LoginRecoveryCommand): Boolean {
        val isValidSurName =
                command.surName.isNotEmpty()
                if (!isValidSurName) {
                    viewState.value = StateInvalid(
                            LoginRecoveryFormField.NAME.name,
                            R.string.form_should_not_be_blank
                    )
                }
        val isValidSsNumber = command.ssNumber.isNotEmpty()
        if (!isValidSsNumber) {
            viewState.value = StateInvalid(
                    LoginRecoveryFormField.SSNUMBER.name,
                    R.string.form_should_not_be_blank
            )
        }
        val isValidZipcode =
            when {
                command.zipCode.isEmpty() -> {
                    viewState.value = StateInvalid(
                            LoginRecoveryFormField.ZIPCODE.name,
                            R.string.form_should_not_be_blank
                    )
                    false
                }
                // Only the length is checked: "1234a" passes, while "123456" gets invalid_zipcode.
                command.zipCode.length == 5 -> true
                else -> {
                    viewState.value = StateInvalid(
                            LoginRecoveryFormField.ZIPCODE.name,
                            R.string.invalid_zipcode
                    )
                    false
                }
            }

        // Plain string equality, so a date chosen in another string format never matches and
        // always passes.
        val isValidDob = command.birthDate != defaultDate.toString()
               if (!isValidDob) {
                   viewState.value = StateInvalid(
                           LoginRecoveryFormField.BIRTHDATE.name,
                           R.string.form_should_not_be_blank
                   )
               }


        // All four flags are computed before combining, so the && chain cannot skip a field's
        // check.
        return isValidSurName && isValidSsNumber && isValidDob && isValidZipcode
    }

    /**
     * Errors are turned into StateError values instead of terminating, so the outer stream
     * survives and later sends still trigger requests. Because the caller uses flatMap, two quick
     * sends run two requests whose states can interleave.
     */
    private fun loginRecovery(command: LoginRecoveryCommand): Observable<ViewState> {
        // startWith makes StateLoading the first emission, before the request result.
        return userUseCase.loginRecovery(command).toObservable()
                .map<ViewState> { StateSuccess(it.get()) }
                .onErrorReturn {
                    Timber.e(it)
                    when (it) {
                        is ApiException -> {
                            // A 401 response also disconnects the user, and then still yields an
                            // error state.
                            if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                disconnect()
                            }
                            StateError(it.apiError.error.message, it.getResId())
                        }
                        is ServiceAvailabilityException -> StateError(
                                null,
                                it.messageError
                        )
                        else -> StateError(
                                null,
                                R.string.server_error
                        )
                    }
                }
                .startWith(StateLoading)
    }


}
