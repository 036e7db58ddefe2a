/*
 * Drives the login screen: the view pushes field text, a login tap and checkbox choices into Rx
 * subjects, and the view model answers through the loginState LiveData and the biometric subjects.
 * A password login combines the latest identifier and password, validates them, calls
 * UserUseCase.login and maps the outcome to a ViewState. When fingerprint use is on, a success is
 * first routed through storePasswordPS, which encrypts "id/pwd" and stores it before any state is
 * posted. A fingerprint login decrypts that stored value and runs the same login call with its own
 * subscriber. The flags shouldSaveUserName and shouldUseFingerPrint are set by the checkbox
 * subjects and read when a login result arrives.
 */
package com.fenbelia.mygfp.app.login

import androidx.biometric.BiometricPrompt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateIdle
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.StateUnauthorized
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.LoginCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.domain.biometric.BiometricState
import com.fenbelia.mygfp.domain.biometric.BiometricUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.memoizrlabs.retrooptional.Optional
import fr.vlabs.rxbiometric.data.BiometricAuthenticationException
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

/**
 * Implements both its input and output interfaces itself, so input and output below simply return
 * this.
 */
class LoginViewModel(
    router: Router,
    private val userUseCase: UserUseCase,
    private val biometricUseCase: BiometricUseCase
) : BaseViewModel(userUseCase, router), LoginViewModelInput, LoginViewModelOutput {


    /**
     * Backs loginState; every update uses postValue, so results can be delivered from any thread.
     */
    private val state = MutableLiveData<ViewState>()

    /**
     * Holds the current fingerprint decryption; it is kept out of addDisposable so cancelBiometric
     * can end it alone, and onCleared disposes it.
     */
    private var disposablesFingerPrint: Disposable? = null

    /**
     * Both start as empty strings so combineLatest has a pair from the start; an untouched form
     * yields LoginCommand("", "") and fails validation.
     */
    override val identifier = BehaviorSubject.createDefault("")
    override val password = BehaviorSubject.createDefault("")
    override val login = PublishSubject.create<Unit>()
    override val rememberMeChecked: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Emits only false, and only when a submitted form fails validation.
     */
    override val validIdentifiant = PublishSubject.create<Boolean>()
    override val stateBiometric = BehaviorSubject.createDefault<BiometricState>(BiometricState.Unavalaible)
    override val stateAuthFingerPrint = BehaviorSubject.createDefault<ViewState>(StateIdle)
    override val useFingerPrint = PublishSubject.create<Boolean>()
    /**
     * Its StateIdle default is skipped in init; each later push encrypts and stores the current
     * credentials.
     */
    val storePasswordPS = BehaviorSubject.createDefault<ViewState>(StateIdle)
    override val userName = BehaviorSubject.createDefault<Optional<String>>(Optional.empty())

    /**
     * Set from rememberMeChecked and read when a login succeeds; a fingerprint login forces it to
     * false.
     */
    private var shouldSaveUserName = false
    private var shouldUseFingerPrint = false

    init {
        state.postValue(StateIdle)

        // Password-login pipeline: only a command passing validateLoginForm reaches login(), and
        // every resulting state goes to LoginSubscriber.
        val observable = Observable.combineLatest(identifier, password, BiFunction<String, String, LoginCommand> { id, pwd ->
            LoginCommand(id, pwd)
        })
            .compose(Transformers.takeWhen(login))
            .filter(this::validateLoginForm)
            .flatMap { command -> login(command) }
            .subscribeWith(LoginSubscriber())
        addDisposable(observable)

        // Unchecking remember me erases the stored user name at once, not just at the next login.
        addDisposable(rememberMeChecked.subscribe {
            shouldSaveUserName = it
            if (!it)
                userUseCase.eraseUserName()
        })

        addDisposable(useFingerPrint.subscribe {
            shouldUseFingerPrint = it
        })

        // skip(1) drops the StateIdle replayed on subscription, so storing only runs after a real
        // push from LoginSubscriber; the storing outcome, success or StateError, becomes the
        // posted login state.
        addDisposable(storePasswordPS
            .skip(1)
            .flatMap { storePassword(StateSuccess<Unit>()) }
            .subscribe { state.postValue(it) })

        // Seeds the biometric state and the stored user name for the view when the model is built.
        stateBiometric.onNext(biometricUseCase.getState())
        userName.onNext(Optional.of(userUseCase.getStoreUserName()))
    }

    override val input: LoginViewModelInput
        get() = this

    override val output: LoginViewModelOutput
        get() = this

    /**
     * Trims before checking, so "  " counts as empty; for ("bob", " ") the identifier passes, the
     * password check sets false, and false is emitted on validIdentifiant.
     */
    private fun validateLoginForm(loginCommand: LoginCommand): Boolean {
        var isValid = true
        if (loginCommand.login.trim().isEmpty()) {
            isValid = false
        } else {
            if (loginCommand.password.trim().isEmpty()) {
                isValid = false
            }
        }
        if (!isValid) {
            validIdentifiant.onNext(isValid)
        }
        return isValid
    }

    val loginState: LiveData<ViewState>
        get() = state

    /**
     * replaceScreen swaps the login screen out rather than stacking on it; the other routes push a
     * new screen.
     */
    override fun goToMainScreen() = router.replaceScreen("bottom_screen")
    override fun goToMercernet() = router.navigateTo("mercer_net")
    override fun goToIDRecovery() = router.navigateTo("intermediate_recovery_screen")
    override fun goToLegalTerms() = router.navigateTo("legal_screen")
    override fun goToPrivacyPolicy() = router.navigateTo("privacy_policy_screen")
    override fun goToRegistration() = router.navigateTo("registration_request_screen")

    /**
     * Cancels any earlier prompt first so only one decryption runs; a result with isSuccess false
     * emits nothing. A successful decrypt logs in through LoginFingerPrintSubscriber, which posts
     * states directly and so never re-stores the password.
     */
    override fun startAuthFingerPrint(promptInfo: BiometricPrompt.PromptInfo) {
        cancelBiometric()
        disposablesFingerPrint = biometricUseCase.decryptString(userUseCase.getEncodedPassword()!!, promptInfo)
            .subscribe({ result ->
                if (result.isSuccess) {
                    // The decrypted payload is stored as "identifier/password"
                    val list = result.decrypted?.split("/", limit = 2)
                    if (list != null) {
                        stateAuthFingerPrint.onNext(StateSuccess<Unit>())
                        // Keeps the fingerprint login from overwriting the stored user name.
                        shouldSaveUserName = false
                        addDisposable(login(LoginCommand(list[0], list[1])).subscribeWith(LoginFingerPrintSubscriber()))
                    } else {
                        stateAuthFingerPrint.onNext(StateError(intMessage = R.string.login_fingerprint_error))
                    }
                }
            }, { t ->
                Timber.e(t)
                // A BiometricAuthenticationException leaves the stored key alone; any other
                // failure deletes the key and encoded password and reports BiometricState.Empty.
                if (t !is BiometricAuthenticationException) {
                    biometricUseCase.deleteKey()
                    biometricUseCase.deletePasswordEncoded()
                    stateBiometric.onNext(BiometricState.Empty)
                }
            })
    }

    override fun cancelBiometric() {
        disposablesFingerPrint?.dispose()
        disposablesFingerPrint = null
    }

    /**
     * Emits StateLoading first, then StateSuccess when the call completes, or a StateError built
     * from the failure. Because errors become values, this stream never errors, so the flatMap in
     * init keeps serving later login taps.
     */
    private fun login(loginCommand: LoginCommand): Observable<ViewState> {
        return userUseCase.login(loginCommand)
            .toSingleDefault(StateSuccess<Unit>())
            .toObservable()
            .map {
                // The user name is stored only after the login call has succeeded.
                if (shouldSaveUserName) {
                    userUseCase.storeUserName(loginCommand.login)
                }
                StateSuccess<Unit>() as ViewState
            }
            .onErrorReturn { error ->
                when (error) {
                    is ApiException -> if ("ganProd".contains("mercer")) StateUnauthorized(intMessage = error.getResId()) else StateError(intMessage = error.getResId())
                    is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
                    else -> StateError(intMessage = R.string.server_error)
                }
            }
            .startWith(StateLoading)
    }

    /**
     * take(1) reads the current identifier and password once and joins them, so ("bob", "x1") is
     * encrypted as "bob/x1". Success stores the ciphertext and returns viewState; an unsuccessful
     * result or an error clears token and profile and returns StateError with error_store_encoded.
     */
    private fun storePassword(viewState: ViewState): Observable<ViewState> {
        return Observable.combineLatest(identifier, password, BiFunction<String, String, String> { id, pwd ->
            "$id/$pwd"
        })
            .take(1)
            .flatMap {
                biometricUseCase.encryptString(it).map {
                    if (it.isSuccess) {
                        userUseCase.storeEncodedPassword(it.encrypted)
                        viewState
                    } else {
                        userUseCase.clearTokenAndProfile()
                        StateError(intMessage = R.string.error_store_encoded)
                    }
                }
            }
            .onErrorReturn {
                userUseCase.clearTokenAndProfile()
                StateError(intMessage = R.string.error_store_encoded)
            }
    }

    /**
     * disposablesFingerPrint is not registered with addDisposable, so it is disposed here before
     * the base class clears the rest.
     */
    override fun onCleared() {
        disposablesFingerPrint?.dispose()
        disposablesFingerPrint = null
        super.onCleared()
    }

    /**
     * Receives password-login states; a success goes to storePasswordPS when fingerprint use is
     * on, otherwise it and every other state are posted straight to loginState.
     */
    inner class LoginSubscriber : DisposableObserver<ViewState>() {

        override fun onComplete() {}

        override fun onNext(t: ViewState) {
            if (t is StateSuccess<*>) {
                if (shouldUseFingerPrint) {
                    storePasswordPS.onNext(t)
                } else {
                    this@LoginViewModel.state.postValue(t)
                }
            } else {
                this@LoginViewModel.state.postValue(t)
            }
        }

        /**
         * Reached only if the pipeline itself fails, since login() turns call errors into states;
         * the observer then stops and later taps are not handled.
         */
        override fun onError(e: Throwable) {
            this@LoginViewModel.state.postValue(StateError(intMessage = R.string.generic_error))
        }
    }

    /**
     * Receives fingerprint-login states and posts each one as it is, with no password-storing
     * step.
     */
    inner class LoginFingerPrintSubscriber : DisposableObserver<ViewState>() {

        override fun onComplete() {}

        override fun onNext(t: ViewState) {
            this@LoginViewModel.state.postValue(t)
        }

        override fun onError(e: Throwable) {
            this@LoginViewModel.state.postValue(StateError(intMessage = R.string.generic_error))
        }
    }
}
