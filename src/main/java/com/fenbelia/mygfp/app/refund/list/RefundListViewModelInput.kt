/*
 * Actions the refund list screen sends to its view model: retrying and selecting a refund.
 */
package com.fenbelia.mygfp.app.refund.list

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.data.model.refund.RefundDetail

interface RefundListViewModelInput : BaseViewModelInput {

    fun retry()
    fun onRefundPressed(refund: RefundDetail)
}
