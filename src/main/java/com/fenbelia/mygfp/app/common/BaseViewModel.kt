/*
 * Base view model holding a router, a LiveData view state and a set of Rx subscriptions that are
 * disposed when the view model is cleared. Subclasses add subscriptions through addDisposable and
 * can subscribe with BaseSubscriber, which posts each emitted state and turns errors into a
 * server-error state.
 */
package com.fenbelia.mygfp.app.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.domain.BaseUseCase
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import ru.terrakok.cicerone.Router
import timber.log.Timber

abstract class BaseViewModel(private val useCase: BaseUseCase? = null, val router: Router) : ViewModel(),
        BaseViewModelOutput, BaseViewModelInput {

    override val viewState: MutableLiveData<ViewState> = MutableLiveData()

    private val disposables = CompositeDisposable()

    open val output: BaseViewModelOutput = this

    abstract val input: BaseViewModelInput

    protected fun dispose() {
        if (!disposables.isDisposed) disposables.dispose()
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        dispose()
        super.onCleared()
    }

    override fun onBackPressed() {
        router.exit()
    }

    /**
     * Clears token and profile when a use case was given; otherwise does nothing.
     */
    open fun disconnect() {
        useCase?.clearTokenAndProfile()
    }

    inner class BaseSubscriber : DisposableObserver<ViewState>() {
        override fun onNext(t: ViewState) {
            // postValue lets states arrive from any thread; LiveData delivers them on the main
            // thread.
            viewState.postValue(t)
        }

        override fun onError(e: Throwable) {
            Timber.d(e)
            viewState.postValue(StateError(intMessage = R.string.server_error))
        }

        override fun onComplete() {}
    }
}
