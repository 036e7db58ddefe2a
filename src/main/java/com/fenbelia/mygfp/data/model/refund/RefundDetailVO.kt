/*
 * Pairs a RefundDetail with a separate list of RefundSubDetail items.
 */
package com.fenbelia.mygfp.data.model.refund

data class RefundDetailVO(
    val refund: RefundDetail,
    val refundDetails: List<RefundSubDetail>
)
