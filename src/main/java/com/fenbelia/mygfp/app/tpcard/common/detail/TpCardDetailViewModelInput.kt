/*
 * Input interface for the card detail view model, adding nothing to BaseViewModelInput.
 */
package com.fenbelia.mygfp.app.tpcard.common.detail

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface TpCardDetailViewModelInput : BaseViewModelInput {
}
