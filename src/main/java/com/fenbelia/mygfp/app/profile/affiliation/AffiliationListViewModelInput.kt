/*
 * Declares the retry action that the affiliation list view model exposes to callers.
 */
package com.fenbelia.mygfp.app.profile.affiliation

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface AffiliationListViewModelInput : BaseViewModelInput {
    fun retry()
}
