package com.fenbelia.mygfp.app.dashboard

import androidx.lifecycle.MutableLiveData

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.MessageCount
import com.fenbelia.mygfp.app.Reload
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.message.MessageState
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.data.repository.preferences.UserLocale
import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.domain.language.Language
import com.fenbelia.mygfp.domain.refund.RefundUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase

import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject

import java.net.HttpURLConnection
import java.util.Locale

import ru.terrakok.cicerone.Router

import timber.log.Timber

class DashboardViewModel(
    router: Router,
    private val userUseCase: UserUseCase,
    private val formUseCase: FormUseCase,
    private val preferenceRepository: PreferenceRepository,
    private val refundUseCase: RefundUseCase
) : BaseViewModel(refundUseCase, router), DashboardViewModelInput, DashboardViewModelOutput {

    override fun onRefundPressed(refund: RefundDetail) {
        router.navigateTo("refund_detail_screen", refund)
    }

    override val messageViewState: MutableLiveData<ViewState> = MutableLiveData()
    private val retryRefund: PublishSubject<Unit> = PublishSubject.create()
    private val retryMessages: PublishSubject<Unit> = PublishSubject.create()

    override val input: DashboardViewModelInput get() = this
    override val output: DashboardViewModelOutput get() = this

    init {
        addDisposable(
            Observable.just(Unit)
                .compose(Transformers.takeWhen(retryMessages))
                .flatMap { getMessagesCount() }
                .subscribeWith(MessageSubscriber())
        )

        addDisposable(
            Observable.just(Unit)
                .compose(Transformers.takeWhen(retryRefund))
                .flatMap { getRefund() }
                .subscribeWith(BaseSubscriber())
        )

        retry()
    }

    private fun getMessagesCount(): Observable<ViewState> {
        return formUseCase.getMessages()
            .toObservable()
            .map<ViewState> {
                if (it.isPresent) {
                    MessageCount(it.get().messages.count { message -> message.state == MessageState.Unread })
                } else {
                    MessageCount(0)
                }
            }
            .onErrorReturn {
                Timber.e(it)
                when (it) {
                    is ApiException -> {
                        if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) disconnect()
                        StateError(it.apiError.error.message)
                    }

                    is ServiceAvailabilityException -> {
                        StateError(intMessage = it.messageError)
                    }

                    else -> {
                        StateError(intMessage = R.string.refund_list_error)
                    }
                }
            }
    }

    private inner class MessageSubscriber : DisposableObserver<ViewState>() {

        override fun onNext(state: ViewState) {
            messageViewState.postValue(state)
        }

        override fun onError(e: Throwable) {
            Timber.d(e)
            messageViewState.postValue(StateError(intMessage = R.string.server_error))
        }

        override fun onComplete() {
            // NO-OP
        }
    }

    override fun retry() {
        retryRefund.onNext(Unit)
    }

    override fun getMessageCount() {
        retryMessages.onNext(Unit)
    }

    override fun goToScreen(item: DashboardServiceItem) {
        router.navigateTo(item.screenName)
    }

    private fun getRefund(): Observable<ViewState> {
        return userUseCase.updateContacts()
            .toObservable()
            .flatMap {
                refundUseCase.refund()
                    .toObservable()
                    .map<ViewState> { refund ->
                        StateSuccess(refund.get())
                    }
            }
            .onErrorReturn {
                Timber.e(it)
                when (it) {
                    is ApiException -> {
                        if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) disconnect()
                        StateError(it.apiError.error.message)
                    }

                    is ServiceAvailabilityException -> {
                        StateError(intMessage = it.messageError)
                    }

                    else -> {
                        StateError(intMessage = R.string.refund_list_error)
                    }
                }
            }.startWith(StateLoading)
    }

    fun changeLocale(locale: Locale) {
        // The stored locale is kept as JSON; an empty or unreadable value counts as none
        val string = preferenceRepository.sharedPreferences.getString(UserLocale.key, "")
        val storedLocale: Locale? = if (string != null && string.isEmpty()) {
            null
        } else {
            try {
                preferenceRepository.gson.fromJson(string, Locale::class.java)
            } catch (e: Exception) {
                null
            }
        }
        if (storedLocale?.displayLanguage != locale.displayLanguage) {
            val editor = preferenceRepository.sharedPreferences.edit()
            editor.putString(UserLocale.key, preferenceRepository.gson.toJson(locale))
            editor.apply()
            viewState.postValue(Reload)
        }
    }

    fun getCurrentLocale(): Locale {
        val string = preferenceRepository.sharedPreferences.getString(UserLocale.key, "")
        val storedLocale: Locale? = if (string != null && string.isEmpty()) {
            null
        } else {
            try {
                preferenceRepository.gson.fromJson(string, Locale::class.java)
            } catch (e: Exception) {
                null
            }
        }
        return storedLocale
            ?: (if (Locale.getDefault().language == Language.EN.locale.language) Language.EN.locale else Language.FR.locale)
                .also {
                    val editor = preferenceRepository.sharedPreferences.edit()
                    editor.putString(UserLocale.key, preferenceRepository.gson.toJson(it))
                    editor.apply()
                }
    }

    fun launchInfo() {
       router.navigateTo("info_screen")
    }
}
