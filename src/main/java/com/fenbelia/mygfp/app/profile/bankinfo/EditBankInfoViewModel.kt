/*
 * Loads the user's bank list and turns each load into view states. Every emission on bankInfo,
 * whether from the view or from retryBank, starts a fresh userUseCase.bank() call. Each call emits
 * StateLoading first, then either StateSuccess or a StateError. Choosing an account type navigates
 * through the router and passes that type along.
 */
package com.fenbelia.mygfp.app.profile.bankinfo

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.profile.bankinfo.upload.BankAccountTypeEnum
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.domain.user.UserUseCase
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

class EditBankInfoViewModel(
    router: Router,
    private val userUseCase: UserUseCase
) : BaseViewModel(userUseCase, router),
    EditBankInfoViewModelInput, EditBankInfoViewModelOutput {

    /**
     * Load trigger shared by the view and retryBank; each onNext asks for one more load.
     */
    override val bankInfo = PublishSubject.create<Unit>()

    override val input: EditBankInfoViewModelInput
        get() = this

    override fun onBankAccountSelected(account: BankAccountTypeEnum) {
        router.navigateTo(" edit_profile_bank_info_upload", account)
    }

    override fun retryBank() {
        bankInfo.onNext(Unit)
    }

    /**
     * Errors become a StateError item instead of ending the stream, so the flatMap in init keeps
     * reacting to later triggers.
     */
    private fun getBankList(): Observable<ViewState> {
        return userUseCase.bank()
            .toObservable()
            .map<ViewState> { bank -> StateSuccess(bank.get()) }
            .onErrorReturn { error ->
                Timber.e(error)
                // API errors keep the server message plus a resource id. Availability errors use
                // their own id. Anything else falls back to bank_account_error.
                when (error) {
                    is ApiException -> {
                        val statusCode = error.apiError.statusCode
                        // On a 401 the code calls disconnect, and it still emits the error state.
                        if (statusCode != null && statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) disconnect()
                        StateError(message = error.apiError.error.message, intMessage = error.getResId())
                    }
                    is ServiceAvailabilityException ->
                        StateError(message = null, intMessage = error.messageError)
                    else ->
                        StateError(message = null, intMessage = R.string.bank_account_error)
                }
            }
            .startWith(StateLoading)
    }

    /**
     * Because flatMap does not cancel earlier requests, a retry made while a load is running
     * starts a second request, and both emit states.
     */
    init {
        // Reload the bank list each time bankInfo emits
        Observable.just(Unit)
            .compose(Transformers.takeWhen(bankInfo))
            .flatMap { getBankList() }
            .subscribeWith(BaseSubscriber())
            .also { addDisposable(it) }
    }
}
