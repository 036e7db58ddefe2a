/*
 * Actions the dashboard screen sends to its view model: message count, retry, opening a service
 * item and handling a tapped refund.
 */
package com.fenbelia.mygfp.app.dashboard

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.data.model.refund.RefundDetail

interface DashboardViewModelInput : BaseViewModelInput {
    fun getMessageCount()

    fun retry()

    fun goToScreen(item: DashboardServiceItem)

    fun onRefundPressed(refund: RefundDetail)

}
