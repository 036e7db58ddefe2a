/*
 * Epoxy model for one refund sub-detail row in model_refund_detail. The Holder looks up the row's
 * TextViews once in bindView. Each time the model is shown, bind copies the subDetail attribute
 * into those views. Controllers add it through the RefundSubDetailModelController_ subclass.
 */
package com.fenbelia.mygfp.app.refund.detail

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.toCapSentences
import com.fenbelia.mygfp.toRefundDate
import com.fenbelia.mygfp.data.model.refund.RefundSubDetail

@EpoxyModelClass(layout = R.layout.model_refund_detail)
abstract class RefundSubDetailModelController : EpoxyModelWithHolder<RefundSubDetailModelController.Holder>() {

    /**
     * Must be set before the model is bound, because bind reads it with no check.
     */
    @EpoxyAttribute
    lateinit var subDetail: RefundSubDetail

    override fun bind(holder: Holder) {
        // A null act leaves the label empty, since the safe call yields null text.
        holder.label.text = subDetail.act?.toCapSentences()
        // The beneficiary is inserted into the refund_detail_beneficiary format string, so the
        // surrounding wording comes from that resource.
        holder.beneficiary.text = holder.beneficiary.context.getString(R.string.refund_detail_beneficiary, subDetail.beneficiary)
        holder.date.text = subDetail.date.toRefundDate(holder.date.context)
        holder.price.text = subDetail.refundAmount.toString()
        holder.realCost.text = subDetail.realAmount.toString()
        holder.socialRefund.text = subDetail.ssRefundAmount.toString()
        holder.gfpRefund.text = subDetail.refundAmount.toString()
        holder.remains.text = subDetail.remainingAmount.toString()
    }

    inner class Holder : EpoxyHolder() {
        lateinit var label: TextView
        lateinit var beneficiary: TextView
        lateinit var price: TextView
        lateinit var date: TextView
        lateinit var realCost: TextView
        lateinit var socialRefund: TextView
        lateinit var gfpRefund: TextView
        lateinit var remains: TextView

        /**
         * Runs once per created view, so the lookups are not repeated on every bind.
         */
        override fun bindView(itemView: View) {
            with(itemView) {
                label = findViewById(R.id.refund_detail_label)
                beneficiary = findViewById(R.id.refund_detail_beneficiary)
                price = findViewById(R.id.refund_detail_price)
                date = findViewById(R.id.refund_detail_date)
                realCost = findViewById(R.id.refund_detail_real_cost)
                socialRefund = findViewById(R.id.refund_detail_refund_social)
                gfpRefund = findViewById(R.id.refund_detail_refund_gfp)
                remains = findViewById(R.id.refund_detail_remains)
            }
        }
    }
}
