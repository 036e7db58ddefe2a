/*
 * Wraps a list of RefundSubDetail so that the whole list travels as one Parcelable, using
 * PaperParcel's CREATOR.
 */
package com.fenbelia.mygfp.data.model.refund

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class RefundSubDetailList(
        val list: List<RefundSubDetail>
) : PaperParcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RefundSubDetailList> = PaperParcelRefundSubDetailList.CREATOR
    }
}
