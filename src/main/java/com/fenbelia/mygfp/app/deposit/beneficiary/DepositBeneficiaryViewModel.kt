/*
 * Backs the beneficiary selection screen: it publishes the list from DepositParam and returns the
 * chosen beneficiary to the caller through the router.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam

import io.reactivex.Observable

import ru.terrakok.cicerone.Router

class DepositBeneficiaryViewModel(router: Router, private val requestCode: Int, depositParam: DepositParam)
    : BaseViewModel(router = router), DepositBeneficiaryViewModelInput {

    init {
        // The list goes out as a single StateSuccess through BaseSubscriber, and the subscription
        // is registered with addDisposable.
        Observable.just(depositParam.beneficiaryList)
                .map{ StateSuccess(it) }
                .subscribeWith(BaseSubscriber())
                .apply {
                    this@DepositBeneficiaryViewModel.addDisposable(this)
                }
    }

    override fun onBeneficiarySelected(beneficiary: DepositBeneficiary) {
        // exitWithResult closes the screen and delivers the beneficiary to the result listener
        // registered for requestCode.
        router.exitWithResult(requestCode, beneficiary)
    }

    override val input: DepositBeneficiaryViewModelInput get() = this
}
