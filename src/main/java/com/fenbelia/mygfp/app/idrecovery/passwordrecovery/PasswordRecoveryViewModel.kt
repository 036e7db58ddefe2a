/*
 * Drives the password reset screen: the view pushes text into password and repeatPassword and
 * fires send. On each send, the latest pair of values goes to isValid. isValid posts a
 * StateInvalid for each failing rule to viewState and drops the form. A valid form becomes a
 * PasswordRecoveryCommand carrying the token. initPasswordRecovery then emits StateLoading
 * followed by either StateSuccess or StateError, and these states flow into BaseSubscriber.
 */
package com.fenbelia.mygfp.app.idrecovery.passwordrecovery

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.PasswordRecoveryCommand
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

class PasswordRecoveryViewModel(
    router: Router,
    private val userUseCase: UserUseCase,
    private val token:String
) : BaseViewModel (userUseCase,router), PasswordRecoveryViewModelInput {

    /**
     * Starts as an empty string so combineLatest has a value even if a field is never edited; an
     * untouched field then fails the blank check.
     */
    override val password: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    override val repeatPassword: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    /**
     * Used in init as the trigger passed to Transformers.takeWhen for the combined form stream.
     */
    override val send: PublishSubject<Unit> = PublishSubject.create()

    override val input: PasswordRecoveryViewModelInput get() {
        return this
    }

    init {
        // The subscription is registered through addDisposable. flatMap starts one request per
        // valid send without cancelling earlier ones, so quick repeated sends can overlap.
        addDisposable(Observable
            .combineLatest<String, String, PasswordRecoveryForm>( //Combine password && repeat password
                password,
                repeatPassword,
                BiFunction { password, repeatPassword ->
                    PasswordRecoveryForm(password,repeatPassword)
                }
            )
            .compose(Transformers.takeWhen(send))
            .filter(this::isValid) //Test if the form is valid
            .map { form ->
                PasswordRecoveryCommand(
                    token = token,
                    password = form.password
                )
            }
            .flatMap(this::initPasswordRecovery)
            .subscribeWith(BaseSubscriber())
        )
    }

    /**
     * Rules run in order: blanks first, then equality, then userUseCase.isLegalPassword, so a rule
     * is reached only when the earlier ones pass. For example, ("abc", "") fails only the repeat
     * blank check and never reaches equality.
     */
    private fun isValid(form:PasswordRecoveryForm):Boolean{

        val checkPasswordSize = form.password.isNotEmpty() // Test taille du mot de passe
        val checkRepeatPasswordSize = form.repeatPassword.isNotEmpty() // Test taille de la confirmation du mot de passe

        return if (!checkPasswordSize || !checkRepeatPasswordSize){
            if (!checkPasswordSize){
                // When both fields are blank, both states are set in turn, PASSWORD first and
                // REPEATPASSWORD second.
                viewState.value = StateInvalid(PasswordRecoveryFormField.PASSWORD.name,R.string.form_should_not_be_blank)
            }
            if (!checkRepeatPasswordSize){
                viewState.value = StateInvalid(PasswordRecoveryFormField.REPEATPASSWORD.name,R.string.form_should_not_be_blank)
            }
            // Returning false makes filter drop the form, so no command is built or sent.
            false
        }else if(form.password != form.repeatPassword){ //Password && repeat password should be same
            // A mismatch is reported on both fields, REPEATPASSWORD first and then PASSWORD; the
            // same order is used for the legality rule below.
            viewState.value = StateInvalid(PasswordRecoveryFormField.REPEATPASSWORD.name,R.string.form_password_should_be_equals)
            viewState.value = StateInvalid(PasswordRecoveryFormField.PASSWORD.name,R.string.form_password_should_be_equals)
            false
        }else if(!userUseCase.isLegalPassword(form.password)){ //test if password is legal
            viewState.value = StateInvalid(PasswordRecoveryFormField.REPEATPASSWORD.name,R.string.form_password_should_contain)
            viewState.value = StateInvalid(PasswordRecoveryFormField.PASSWORD.name,R.string.form_password_should_contain)
            false
        }else {
            true
        }
    }

    override fun goToLogin() {
        // replaceScreen swaps out the current screen instead of stacking the login screen on top
        // of it.
        router.replaceScreen("login_screen")
    }

    /**
     * Completion of recoverPassword maps to StateSuccess, and StateLoading is emitted first via
     * startWith. onErrorReturn turns every error into a StateError value, so the outer stream
     * never terminates and later sends still work.
     */
    private fun initPasswordRecovery(command: PasswordRecoveryCommand): Observable<ViewState> {
        return userUseCase.recoverPassword(command).toObservable()
            .map<ViewState> { StateSuccess<Unit>() }
            .onErrorReturn { throwable ->
                Timber.e(throwable)
                when (throwable) {
                    is ApiException -> {
                        // A 401 from the API also calls disconnect before the error state is
                        // returned.
                        if (throwable.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED){
                            disconnect()
                        }
                        // Carries both the server's message text and a resource id from getResId.
                        StateError(message = throwable.apiError.error.message, intMessage = throwable.getResId())
                    }
                    is ServiceAvailabilityException -> StateError(intMessage = throwable.messageError)
                    else -> StateError(intMessage = R.string.server_error)
                }
            }
            .startWith(StateLoading)
    }
}
