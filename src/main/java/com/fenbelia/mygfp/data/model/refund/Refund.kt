package com.fenbelia.mygfp.data.model.refund

/**
 * Holds the list of [RefundDetail] read from the `refunds` node.
 */
class Refund(val list: List<RefundDetail>)
