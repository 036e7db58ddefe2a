/*
 * Runs the launch screen's version check and routing. The view state starts idle, and the version
 * pipeline is built once in init and handed to addDisposable. Each call to fetchApplicationVersion
 * pushes into appVersion, the trigger given to Transformers.takeWhen. The pipeline then loads
 * application info, finds the Android entry and compares its version with the installed
 * versionName, giving a success or error ViewState. Navigation uses Cicerone's replaceScreen,
 * which replaces the current screen instead of stacking on it.
 */
package com.fenbelia.mygfp.app.launch

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateIdle
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.util.VersionCompare
import com.fenbelia.mygfp.data.model.version.ApplicationInfo
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.fenbelia.mygfp.domain.version.VersionUseCase
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import ru.terrakok.cicerone.Router

class LaunchViewModel(
    private val versionName: String,
    router: Router,
    private val userUseCase: UserUseCase,
    private val versionUseCase: VersionUseCase
) : BaseViewModel(userUseCase, router), LaunchViewModelInput {

    /**
     * This subject carries no data; each Unit it receives is a request to check the version again.
     */
    private val appVersion = BehaviorSubject.create<Unit>()

    init {
        viewState.postValue(StateIdle)
        Observable.just(Unit)
            .compose(Transformers.takeWhen(appVersion))
            .flatMap { getApplicationVersion() }
            // compares the installed version with the latest published Android version
            .flatMap {
                // Non-success states, such as the error from getApplicationVersion, pass through
                // unchanged. On success, the first operating system whose name is exactly
                // "Android" gives the version. If no entry matches or its version is null, the
                // default error is emitted.
                if (it is StateSuccess<*>) {
                    when (val latestVersion = (it.data as ApplicationInfo).operatingSystems.firstOrNull { it.name == "Android" }?.version) {
                        null -> Observable.just(StateError(intMessage = R.string.default_error_msg))
                        else -> {
                            val compareResult = VersionCompare.compareVersionNames(versionName, latestVersion)
                            // Any other comparison result is wrapped as success data, so
                            // subscribers get the compare result itself.
                            if (compareResult == VersionCompare.Result.IMPOSSIBLE_TO_COMPARE) {
                                Observable.just(StateError(intMessage = R.string.default_error_msg))
                            } else {
                                Observable.just(StateSuccess(compareResult))
                            }
                        }
                    }
                } else Observable.just(it)
            }
            .subscribeWith(BaseSubscriber())
            .let { addDisposable(it) }
    }

    override val input: LaunchViewModelInput get() = this

    /**
     * The login state is read when this is called, not cached.
     */
    fun goToNextScreen() {
        if (userUseCase.isLogged()) goToMainScreen()
        else goToLoginScreen()
    }

    /**
     * This succeeds only when total is nonzero and applications is non-empty, and it takes the
     * first application. For example, total 3 with an empty list still yields the generic error.
     */
    private fun getApplicationVersion(): Observable<ViewState> = versionUseCase.getApplicationVersion(
        "gan"
    ).toObservable()
        .map<ViewState> { version ->
            if (version.get().total != 0L && version.get().applications.isNotEmpty()) StateSuccess(version.get().applications[0])
            else StateError(intMessage = R.string.generic_error)
        }

    fun fetchApplicationVersion(){
        appVersion.onNext(Unit)
    }

    override fun goToMainScreen() {
        router.replaceScreen("bottom_screen")
    }

    override fun goToLoginScreen() {
        router.replaceScreen("login_screen")
    }
}
