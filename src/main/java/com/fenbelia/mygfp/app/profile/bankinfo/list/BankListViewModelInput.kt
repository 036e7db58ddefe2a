/*
 * The actions the bank list screen can send: reload the list, or open editing for an entry.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.list

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.data.model.bank.BankInfoDTO

interface BankListViewModelInput : BaseViewModelInput {

    fun retry()

    fun goToEditBank(infoDTO: BankInfoDTO)
}
