/*
 * Holds one refund line as plain immutable values, with money amounts as Price, a date as a Joda
 * DateTime, a rate and a quota, and makes it Parcelable through PaperParcel.
 */
package com.fenbelia.mygfp.data.model.refund

import android.os.Parcelable
import com.fenbelia.mygfp.data.model.price.Price
import org.joda.time.DateTime
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class RefundSubDetail(
        val act: String? ,
        val date: DateTime ,
        val beneficiary: String,
        val realAmount: Price,
        val baseAmount : Price,
        val ssRate: Double,
        val ssLiquidationQuota: Int,
        val ssRefundAmount: Price,
        val otherMutualAmount: Price,
        val refundAmount: Price,
        val remainingAmount: Price,
        val actFamilyNumber: String
) : PaperParcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RefundSubDetail> = PaperParcelRefundSubDetail.CREATOR
    }
}
