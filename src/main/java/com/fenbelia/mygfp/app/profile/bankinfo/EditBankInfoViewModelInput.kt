/*
 * Actions the bank info screen sends to its view model: a load trigger, an account type choice and
 * a retry.
 */
package com.fenbelia.mygfp.app.profile.bankinfo

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.app.profile.bankinfo.upload.BankAccountTypeEnum
import io.reactivex.subjects.PublishSubject

interface EditBankInfoViewModelInput : BaseViewModelInput {
    val bankInfo: PublishSubject<Unit>

    fun onBankAccountSelected(account: BankAccountTypeEnum)
    fun retryBank()
}
