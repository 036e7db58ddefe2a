/*
 * Lets a refund row report which refund was chosen, so its owner can open that refund's detail.
 */
package com.fenbelia.mygfp.app.refund.list

import com.fenbelia.mygfp.data.model.refund.RefundDetail

interface RefundCallback {

    fun goToDetail(refundDetail: RefundDetail)
}
