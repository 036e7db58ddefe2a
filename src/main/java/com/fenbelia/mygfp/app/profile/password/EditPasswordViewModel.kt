/*
 * Drives the change-password screen. Three text subjects are combined into a form, and each send
 * event passes the current form through validation and then a server update. When biometrics are
 * ready, the new credentials are also encrypted and stored for biometric login. Validation
 * failures and request progress are reported by writing ViewState values, and the subscription is
 * registered with BaseViewModel through addDisposable.
 */
package com.fenbelia.mygfp.app.profile.password

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.UpdatePasswordCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.domain.biometric.BiometricState
import com.fenbelia.mygfp.domain.biometric.BiometricUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase

import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.net.HttpURLConnection

import ru.terrakok.cicerone.Router

import timber.log.Timber

class EditPasswordViewModel(
        router: Router,
        private val biometricUseCase: BiometricUseCase,
        private val userUseCase: UserUseCase) : BaseViewModel(userUseCase, router),
        EditPasswordViewModelInput {
    /**
     * Seeded with an empty string so that combineLatest in init has a value from every field
     * before the user has typed into all three; an untouched field then validates as blank.
     */
    override val oldPassword: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val newPassword: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val newPasswordRepeat: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * Carries no data; each emission only asks for the current form to be submitted.
     */
    override val send: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Returns this object through the input interface, so callers can push values without reaching
     * the rest of the view model.
     */
    override val input: EditPasswordViewModelInput
        get() = this

    init {
        val passwordObservable = Observable.combineLatest(
                oldPassword,
                newPassword,
                newPasswordRepeat,
                Function3 { o: String, n: String, r: String -> EditPasswordForm(o, n, r) })
        // Each send leads to at most one update attempt: filter drops invalid forms, valid ones
        // become an UpdatePasswordCommand holding only the old and new password, and flatMap
        // merges the resulting ViewState streams.
        val disposable = passwordObservable
                .compose(Transformers.takeWhen(send))
                .filter { this.isValid(it) }
                .map { UpdatePasswordCommand(it.oldPassword, it.newPassword) }
                .flatMap { updatePassword(it) }
                .subscribeWith(BaseSubscriber())
        addDisposable(disposable)
    }

    /**
     * Builds a list of (passed, error state) checks, writes the error of each failed check to
     * viewState in list order, and returns true only if none failed. Example: old empty, new "abc"
     * and repeat "abd" add the blank-old failure and two mismatch failures, so three states are
     * written and false is returned.
     */
    private fun isValid(form: EditPasswordForm): Boolean {
        val validationResult = mutableListOf<Pair<Boolean, StateInvalid>>()
        validationResult.add(Pair(form.oldPassword.isNotEmpty(), StateInvalid(EditPasswordFormField.OLDPASSWORD.name, R.string.form_should_not_be_blank)))
        val newPasswordValid = form.newPassword.isNotEmpty()
        val newPasswordRepeatValid = form.newPasswordRepeat.isNotEmpty()
        // Match and legality are checked only when both new fields are filled, and isLegalPassword
        // runs only when they are equal, so a mismatch reports only the equality message.
        if (newPasswordRepeatValid && newPasswordValid) {
            if (form.newPassword != form.newPasswordRepeat) {
                validationResult.add(Pair(false, StateInvalid(EditPasswordFormField.NEWPASSWORD.name, R.string.form_password_should_be_equals)))
                validationResult.add(Pair(false, StateInvalid(EditPasswordFormField.REPEATNEWPASSWORD.name, R.string.form_password_should_be_equals)))
            }else if (!userUseCase.isLegalPassword(form.newPassword)) {
                validationResult.add(Pair(false, StateInvalid(EditPasswordFormField.REPEATNEWPASSWORD.name, R.string.form_password_should_contain)))
                validationResult.add(Pair(false, StateInvalid(EditPasswordFormField.NEWPASSWORD.name, R.string.form_password_should_contain)))
            }
        } else {
            // At least one new field is blank here; both entries are added, but only the blank
            // field's entry fails.
            validationResult.add(Pair(newPasswordValid, StateInvalid(EditPasswordFormField.NEWPASSWORD.name, R.string.form_should_not_be_blank)))
            validationResult.add(Pair(newPasswordRepeatValid, StateInvalid(EditPasswordFormField.REPEATNEWPASSWORD.name, R.string.form_should_not_be_blank)))
        }
        validationResult.forEach { result ->
            if (!result.first) viewState.value = result.second
        }
        return validationResult.filter { !it.first }.isEmpty()
    }

    /**
     * Emits StateLoading first, then StateSuccess or a StateError. Errors are turned into values
     * so that a failed request never terminates the send chain built in init.
     */
    private fun updatePassword(command: UpdatePasswordCommand): Observable<ViewState> {
        return userUseCase.profile().toObservable()
                .flatMap { optional ->
                    val user = optional.get()
                    // With biometrics ready, a successful server update is followed by storing the
                    // new password for biometric login, and that step's result becomes the emitted
                    // state.
                    if (biometricUseCase.getState() == BiometricState.Ready){
                        userUseCase.updatePassword(command)
                                .toObservable()
                                .flatMap{saveNewPassword(user.id, command.newPassword)}
                    } else{
                        userUseCase.updatePassword(command)
                                .toObservable()
                                .map<ViewState> { StateSuccess<Any>() }
                    }
                }
                .onErrorReturn { err ->
                    Timber.e(err)
                    when (err) {
                        is ApiException -> {
                            // A 401 ends the session through disconnect, but a StateError is still
                            // emitted.
                            if (err.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED){
                                disconnect()
                            }
                            StateError(err.apiError.error.message, err.getResId())
                        }
                        is ServiceAvailabilityException -> StateError(null, err.messageError)
                        else -> StateError(null, R.string.server_error)
                    }
                }
                .startWith(StateLoading)
    }

    // Stores the new credentials encrypted for biometric login; if that fails, the session is ended.
    private fun saveNewPassword(id: String, newPassword: String): Observable<ViewState>{
        // The user id and new password are joined with a slash before encryption; for example, id
        // "42" and password "pw" give "42/pw".
        return biometricUseCase.encryptString("$id/$newPassword")
                .map<ViewState> {
                    if (it.isSuccess) {
                        userUseCase.storeEncodedPassword(it.encrypted)
                    } else {
                        userUseCase.clearTokenAndProfile()
                        biometricUseCase.deleteKey()
                        disconnect()
                    }
                    // StateSuccess is emitted even when storing fails, because this method runs
                    // only after the server-side password change has succeeded.
                    StateSuccess<Any>()
                }
                .onErrorReturn{
                    userUseCase.clearTokenAndProfile()
                    biometricUseCase.deleteKey()
                    disconnect()
                    StateSuccess<Any>()
                }
    }
}
