/*
 * Actions the profile screen can send to its view model, from loading to navigation.
 */
package com.fenbelia.mygfp.app.profile

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface ProfileViewModelInput : BaseViewModelInput {
    fun removeFingerPrint()
    fun load()
    fun retryUser()
    fun goToBankList()
    fun goToAffiliationList()
    fun goToContractList()
}
