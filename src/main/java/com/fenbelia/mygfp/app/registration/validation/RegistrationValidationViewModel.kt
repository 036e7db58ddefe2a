/*
 * Validates a registration form and submits it, and loads the list of available logins, both
 * through RxJava streams driven by subjects. The id and password subjects are combined into a
 * RegistrationValidationForm. On each send emission the latest form is checked by isValid, turned
 * into a RegistrationValidationCommand with the token, and sent. Field errors are pushed to
 * viewState, while login-list loading states go to viewStateId. Both request paths emit
 * StateLoading first and turn failures into StateError, and a 401 response also calls disconnect.
 */
package com.fenbelia.mygfp.app.registration.validation

import androidx.lifecycle.MutableLiveData
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.RegistrationValidationCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.registration.AvailableLoginList
import com.fenbelia.mygfp.domain.user.UserUseCase
import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import kotlin.Unit
import ru.terrakok.cicerone.Router
import timber.log.Timber

class RegistrationValidationViewModel(
        router: Router,
        private val userUseCase: UserUseCase,
        private val token: String) : BaseViewModel(userUseCase, router), RegistrationValidationViewModelInput {

    override val input: RegistrationValidationViewModelInput = this
    /**
     * Each emission reloads the available logins; a PublishSubject keeps nothing, so emissions
     * made before the subscription in init are lost.
     */
    override val ids = PublishSubject.create<Unit>()
    /**
     * Latest state of the login-list load (StateLoading, StateSuccess holding the list, or
     * StateError), read by onIdSelected.
     */
    val viewStateId= MutableLiveData<ViewState>()

    /**
     * Empty-string defaults let combineLatest produce a form before anything is typed, so a send
     * with untouched fields fails isValid with blank-field errors.
     */
    override val id = BehaviorSubject.createDefault("")
    override val password = BehaviorSubject.createDefault("")
    override val repeatPassword = BehaviorSubject.createDefault("")
    override val send = PublishSubject.create<Unit>()

    init {
        val commandObservable = Observable.combineLatest(id, password, repeatPassword, Function3<String, String, String, RegistrationValidationForm> { id, password, repeatPassword ->
                    RegistrationValidationForm(id, password, repeatPassword)
                })

        // The latest form values are validated and submitted each time send emits
        addDisposable(commandObservable
                .compose(Transformers.takeWhen(send))
                .filter { isValid(it) }
                .map { RegistrationValidationCommand(token, it.id, it.password) }
                .flatMap { sendCommand(it) }
                .subscribeWith(BaseSubscriber()))

        // The available logins are reloaded each time ids emits
        addDisposable(Observable.just(token)
                .compose(Transformers.takeWhen(ids))
                .flatMap { getIds(it) }
                .subscribeWith(IdSubscriber()))

        // Runs after the subscriptions above, so the first load request is not dropped by the
        // PublishSubject.
        retry()
    }

    fun retry(){
        ids.onNext(Unit)
    }

    private fun getIds(token:String) : Observable<ViewState> {
        return userUseCase.getAvailableLogins(token).toObservable()
                .map<ViewState>({ opt -> StateSuccess(data=opt.get()) })
                .onErrorReturn { error ->
                    Timber.e(error)
                    when(error) {
                        is ApiException -> {
                            error.apiError.statusCode?.also {
                                // A 401 also disconnects the user, but a StateError is still
                                // returned.
                                if (it == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                    disconnect()
                                }
                            }
                            StateError(intMessage = error.getResId())
                        }
                        is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
                        else -> StateError(intMessage = R.string.server_error)
                    }
                }
                .startWith(StateLoading)
    }


    override fun onIdSelected() {
        // Navigates only when the last load succeeded; while loading, after an error, or before
        // any value, nothing happens.
        viewStateId.value?.let { vs ->
            when (vs) {
                is StateSuccess<*> -> router.navigateTo("registration_id_screen", (vs.data as AvailableLoginList).list)
                else -> {}
            }
        }
    }

    override fun goToLogin(){
        router.replaceScreen("login_screen")
    }

    /**
     * Flags every invalid field through viewState and returns true only when both passwords are
     * non-empty, equal and accepted by isLegalPassword, and the id is non-empty.
     */
    private fun isValid(form: RegistrationValidationForm): Boolean {
        var valid = true
        var validPassword = form.password.isNotEmpty()
        var validRepeatPassword = form.passwordRepeat.isNotEmpty()

        when{

            // Example: password abc and repeat abd are both non-empty but differ, so both fields
            // are flagged as not equal and false is returned; equal, legal passwords match no
            // inner case and leave all flags true.
            validPassword && validRepeatPassword ->{
                when{
                    form.password != form.passwordRepeat -> {
                        valid = false
                        validPassword = false
                        validRepeatPassword = false
                        // REPEATPASSWORD is set before PASSWORD, so PASSWORD is the value left in
                        // viewState.
                        viewState.value = StateInvalid(
                                type = RegistrationValidationFormField.REPEATPASSWORD.name,
                                error = R.string.form_password_should_be_equals)

                        viewState.value = StateInvalid(
                                type = RegistrationValidationFormField.PASSWORD.name,
                                error = R.string.form_password_should_be_equals)
                    }

                    // Only reached when the passwords are equal, so checking form.password covers
                    // both.
                    !userUseCase.isLegalPassword(form.password) -> {
                        valid = false
                        validPassword = false
                        validRepeatPassword = false
                        viewState.value = StateInvalid(
                                type = RegistrationValidationFormField.REPEATPASSWORD.name,
                                error = R.string.form_password_should_contain)

                        viewState.value = StateInvalid(
                                type = RegistrationValidationFormField.PASSWORD.name,
                                error = R.string.form_password_should_contain)
                    }

                }

            }

            else -> {
                // Example: an empty password with repeat x flags only PASSWORD, and validPassword
                // keeps the result false.
                if (!validPassword) {
                    viewState.value = StateInvalid(
                            type = RegistrationValidationFormField.PASSWORD.name,
                            error = R.string.form_should_not_be_blank)
                }

                if (!validRepeatPassword) {
                    viewState.value = StateInvalid(
                            type = RegistrationValidationFormField.REPEATPASSWORD.name,
                            error = R.string.form_should_not_be_blank)
                }
            }

        }

        // The id is checked after the password branches, so its blank error is reported together
        // with any password errors.
        val validId = form.id.isNotEmpty()
        if(!validId){
            viewState.value = StateInvalid(
                    type = RegistrationValidationFormField.ID.name,
                    error = R.string.form_should_not_be_blank)
        }

        return valid && validPassword && validRepeatPassword && validId
    }

    private fun sendCommand(command: RegistrationValidationCommand): Observable<ViewState> {
        // A successful validation maps to an empty StateSuccess.
        return userUseCase.validateCreation(command).toObservable()
                .map<ViewState> { StateSuccess<Any>() }
                .onErrorReturn { error ->
                    when(error) {
                        is ApiException -> {
                            error.apiError.statusCode?.also {
                                if (it == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                    disconnect()
                                }
                            }

                            // Every ApiException gives the same support message here, whatever its
                            // status code, unlike getIds, which uses error.getResId().
                            StateError(intMessage = R.string.contact_support_error)
                        }
                        is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
                        else -> StateError(intMessage = R.string.generic_error)
                    }
                }
                .startWith(StateLoading)
    }
    
    private inner class IdSubscriber: DisposableObserver<ViewState>() {
        override fun onComplete() {}
    
        override fun onNext(t: ViewState) {
            // Uses postValue rather than setting value, so results may arrive off the main thread;
            // LiveData applies them on the main thread.
            viewStateId.postValue(t)
        }
    
        override fun onError(e: Throwable) {
            // getIds already maps request errors to StateError, so this covers other failures in
            // the chain; after onError this observer gets no more values.
            viewStateId.postValue(StateError(intMessage = R.string.server_error))
        }
    }
}
