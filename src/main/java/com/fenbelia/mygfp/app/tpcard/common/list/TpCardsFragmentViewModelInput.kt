/*
 * Declares the call that starts a card fetch, which the view model implements.
 */
package com.fenbelia.mygfp.app.tpcard.common.list

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface TpCardsFragmentViewModelInput: BaseViewModelInput {
    fun fetchTpCards()
}
