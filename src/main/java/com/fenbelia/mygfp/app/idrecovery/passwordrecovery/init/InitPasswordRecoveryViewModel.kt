/*
 * Drives the screen that starts password recovery. The view pushes the login id and ssNumber into
 * two subjects and fires send. The init chain pairs the latest two values into a command and
 * validates it. It then calls the user use case and hands each resulting ViewState (loading,
 * success or error) to BaseSubscriber. Both subjects start empty, so a send before any typing
 * produces blank-field errors rather than a request.
 */
package com.fenbelia.mygfp.app.idrecovery.passwordrecovery.init

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.InitPasswordRecoveryCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.domain.user.UserUseCase
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

class InitPasswordRecoveryViewModel(
    router: Router,
    private val userUseCase: UserUseCase
) : BaseViewModel(userUseCase, router), InitPasswordRecoveryViewModelInput {

    override val input: InitPasswordRecoveryViewModelInput = this

    /**
     * Starts with an empty string so combineLatest can emit before the user types; an untouched
     * field then fails validation instead of blocking the send.
     */
    override val ssNumber: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val id: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * Has no initial value, so nothing is sent until the view emits on it.
     */
    override val send: PublishSubject<Unit> = PublishSubject.create()


    /**
     * Checks both fields independently rather than stopping at the first failure. When both are
     * blank, viewState ends up holding the SSNUMBER error, because it is set last, and false is
     * returned.
     */
    private fun isValid(command: InitPasswordRecoveryCommand): Boolean {
        val validLogin = command.login.isNotEmpty()
        if (!validLogin) {
            viewState.value = StateInvalid(
                InitPasswordRecoveryFormField.ID.name, R.string.form_should_not_be_blank
            )
        }
        val validSsNumber = command.ssNumber.isNotEmpty()
        if (!validSsNumber) {
            viewState.value = StateInvalid(
                InitPasswordRecoveryFormField.SSNUMBER.name, R.string.form_should_not_be_blank
            )
        }
        return validLogin && validSsNumber
    }


    /**
     * Emits StateLoading first, then StateSuccess or a StateError. onErrorReturn turns every
     * failure into a value, so errors never reach the outer chain and later sends still work.
     */
    private fun initPasswordRecovery(command: InitPasswordRecoveryCommand): Observable<ViewState> {
        return userUseCase.initPasswordRecovery(command)
            .toObservable()
            .map {
                StateSuccess(it.get()) as ViewState
            }
            .onErrorReturn {
                Timber.e(it)

                if (it is ApiException) {
                    // An unauthorized response ends the session
                    if (it.apiError.statusCode != null && it.apiError.statusCode!! == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        disconnect()
                    }
                    // Carries the API error's message plus the exception's resource id; the other
                    // branches pass only a resource string.
                    StateError(it.apiError.error.message, it.getResId())
                } else if (it is ServiceAvailabilityException) {
                    StateError(intMessage = it.messageError)
                } else {
                    StateError(intMessage = R.string.server_error)
                }
            }
            .startWith(StateLoading)
    }


    init {
        // On each send, the latest id and ssNumber become one command. Blank commands are dropped
        // after isValid sets StateInvalid. flatMap lets overlapping sends run side by side. The
        // subscription goes to addDisposable so the base class can dispose of it.
        Observable.combineLatest(
            id,
            ssNumber,
            BiFunction<String, String, InitPasswordRecoveryCommand> { id, ssNumber ->

                InitPasswordRecoveryCommand(
                    id, ssNumber
                )
            }
        ).compose(Transformers.takeWhen(send))
            .filter(this::isValid)
            .flatMap(this::initPasswordRecovery)
            .subscribeWith(BaseSubscriber())
            .let { addDisposable(it) }
    }

}
