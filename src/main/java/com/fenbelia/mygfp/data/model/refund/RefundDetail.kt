/*
 * A single refund entry: its number, amount, date, payment types and the list of its sub-details.
 * paymentType and thirdParty may be null. PaperParcel makes it Parcelable so it can be passed
 * between Android components.
 */
package com.fenbelia.mygfp.data.model.refund

import android.os.Parcelable
import com.fenbelia.mygfp.data.model.price.Price
import org.joda.time.DateTime
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * A single refund of a [Refund] with its sub details.
 */
@PaperParcel
data class RefundDetail(val refundNumber: String,
                        val amount: Price,
                        val date: DateTime,
                        val recipientPaymentType: String,
                        val paymentType: String?,
                        val thirdParty: String?,
                        val refundsDetail: List<RefundSubDetail>) : PaperParcelable {

    companion object {
        /**
         * Android needs a static CREATOR field to rebuild the object from a Parcel. Here it
         * delegates to the PaperParcel-generated creator.
         */
        @JvmField val CREATOR: Parcelable.Creator<RefundDetail> = PaperParcelRefundDetail.CREATOR
    }

}
