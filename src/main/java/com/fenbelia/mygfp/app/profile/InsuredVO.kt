/*
 * Holds an insured view model together with a bank list.
 */
package com.fenbelia.mygfp.app.profile

import com.fenbelia.mygfp.app.profile.model.InsuredViewModel
import com.fenbelia.mygfp.data.model.bank.BankList

data class InsuredVO(val user: InsuredViewModel, val bankList: BankList)
