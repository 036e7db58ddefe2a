/*
 * Turns a RefundDetailVO into Epoxy rows: the refund itself, one row per sub-detail, then an
 * optional placeholder and loading row. Callers set the public fields and then call
 * requestModelBuild, so that buildModels reads their current values.
 */
package com.fenbelia.mygfp.app.refund.detail

import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ContentLoadingModelController
import com.fenbelia.mygfp.app.PlaceholderModelController
import com.fenbelia.mygfp.app.refund.list.RefundModelController_
import com.fenbelia.mygfp.data.model.refund.RefundDetailVO

class RefundDetailController : EpoxyController() {

    var loading: Boolean = false

    var error: Boolean = false

    var showPlaceHolder = false

    var loadingModel = ContentLoadingModelController().apply { id(-1) }

    var data: RefundDetailVO? = null

    var intError: Int? = null

    override fun buildModels() {
        val refund = data?.refund
        val refundsDetail = data?.refundDetails
        if (refund != null) {
            RefundModelController_()
                .id(refund.refundNumber)
                .refund(refund)
                .showArrow(false)
                .addTo(this)
        }
        if (refundsDetail != null) {
            // Each id pairs 1 with the list index, so three sub-details get (1,0), (1,1) and
            // (1,2), and they stay apart from the header and placeholder ids.
            refundsDetail.forEachIndexed { index, subDetail ->
                RefundSubDetailModelController_()
                    .id(1, index)
                    .subDetail(subDetail)
                    .addTo(this)
            }
        }

        // addIf adds this row only while showPlaceHolder is true.
        PlaceholderModelController(R.string.refund_placeholder)
            .id(3L, 1L)
            .addIf(showPlaceHolder, this)

        loadingModel.addIf(loading, this)
    }

}
