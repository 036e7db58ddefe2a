/*
 * Loads the contact themes through formUseCase and turns each load into a loading state followed
 * by either a success state or an error state, which BaseSubscriber receives. The themes subject
 * is the trigger for a load, and retry pushes into it. The init block wires the pipeline first and
 * then calls retry once, so the first load starts when the view model is built. Selecting a theme
 * closes the screen with a result keyed by requestCode. Selecting a sub-theme navigates to the
 * "message_sub_theme_screen" key.
 */
package com.fenbelia.mygfp.app.theme

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.contact.ContactTheme
import com.fenbelia.mygfp.domain.form.FormUseCase
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router

class ThemeViewModel(router: Router,
                     private val requestCode: Int,
                     private val formUseCase: FormUseCase) : BaseViewModel(router = router), ThemeViewModelInput, ContactThemeCallback {

    /**
     * A PublishSubject passes emissions only to subscribers that are already attached and does not
     * replay earlier ones.
     */
    override val themes: PublishSubject<Unit> = PublishSubject.create()
    override fun onBackPressed() {
        router.exit()
    }

    init {
        // Each emission on themes triggers a new fetch of the contact themes
        val disposable = Observable.just(Unit)
                .compose(Transformers.takeWhen(themes))
                .flatMap { fetchThemes() }
                .subscribeWith(BaseSubscriber())
        // The subscription is registered with the base class so that it is disposed along with the
        // view model.
        addDisposable(disposable)
        // This must run after the subscription above, because a PublishSubject drops any emission
        // made before anyone subscribes.
        retry()
    }

    override fun onThemeSelected(theme: ContactTheme) {
        // Returns the chosen theme to the previous screen with the stored request code.
        router.exitWithResult(requestCode, theme)
    }

    override fun onSubThemeSelected(theme: ContactTheme) {
        router.navigateTo("message_sub_theme_screen", theme)
    }

    /**
     * Returns the view model itself, so callers reach the themes trigger through the
     * ThemeViewModelInput interface.
     */
    override val input: ThemeViewModelInput get() {
        return this

    }

    fun retry() {
        themes.onNext(Unit)
    }

    /**
     * startWith puts StateLoading ahead of the result. onErrorReturn turns every failure into a
     * StateError value, so the inner stream completes normally and the outer flatMap keeps
     * listening for later retries.
     */
    private fun fetchThemes(): Observable<ViewState> =
            formUseCase
                    .getContactThemes()
                    .toObservable()
                    .map { StateSuccess(it.get()) as ViewState }
                    .onErrorReturn { throwable: Throwable ->
                        when (throwable) {
                            is ApiException -> {
                                // A 401 status also calls disconnect before the error state is
                                // returned. A null status skips this check.
                                throwable.apiError.statusCode?.let { statusCode ->
                                    if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                        disconnect()
                                    }
                                }
                                // The message id comes from the exception's getResId, called with
                                // server_error as its argument.
                                return@onErrorReturn StateError(intMessage = throwable.getResId(R.string.server_error))
                            }
                            is ServiceAvailabilityException -> {
                                return@onErrorReturn StateError(intMessage = throwable.messageError)
                            }
                            else -> return@onErrorReturn StateError(intMessage = R.string.generic_error)
                        }

                    }.startWith(StateLoading)

}
