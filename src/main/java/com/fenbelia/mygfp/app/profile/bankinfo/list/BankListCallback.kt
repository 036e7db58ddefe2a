/*
 * Interface the list controller calls when a bank entry is selected.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.list

import com.fenbelia.mygfp.data.model.bank.BankInfoDTO

interface BankListCallback {
    fun onPrestationSelected(info: BankInfoDTO)
}
