/*
 * Actions the about screen sends to its view model beyond the base inputs.
 */
package com.fenbelia.mygfp.app.about

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface InfoViewModelInput : BaseViewModelInput{
    fun goToLegalTerms()
    fun goToPrivacyPolicy()
}
