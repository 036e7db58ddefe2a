/*
 * Epoxy model that fills one refund row: bind copies the refund's payment-type label, amount and
 * date into the Holder's views, applies the optional label colour, and sends row clicks to the
 * callback's goToDetail. The showArrow flag decides whether the row shows an arrow and stays
 * tappable. unbind clears the click listener so a recycled view keeps no old handler.
 * Holder.bindView must run before bind, since bind reads its lateinit views.
 */
package com.fenbelia.mygfp.app.refund.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView

import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import com.fenbelia.mygfp.toRefundDate

abstract class RefundModelController : EpoxyModelWithHolder<RefundModelController.Holder>() {

    var refund: RefundDetail? = null
    var colorLabel: Int? = null
    var refundCallback: RefundCallback? = null
    var showArrow = true

    /**
     * When refund is null the text views keep what they held before, but the click listener and
     * arrow state are still set.
     */
    override fun bind(holder: Holder) {
        refund?.let { refund ->
            holder.label.setText(getLabel(refund.recipientPaymentType))
            holder.price.setText(refund.amount.toString())
            holder.date.text = refund.date.toRefundDate(holder.date.context)
        }
        colorLabel?.let { holder.label.setTextColor(it) }
        holder.view.setOnClickListener {
            refundCallback?.apply {
                goToDetail(refund!!)
            }
        }
        if (showArrow) {
            holder.arrow.visibility = View.VISIBLE
        } else {
            holder.arrow.visibility = View.GONE
            holder.cardView.isClickable = false
            holder.cardView.isFocusable = false
        }
    }

    /**
     * Matches the type string against enum constant names, so "PAID_THIRD_PARTY" gives the
     * third-party label while null or any other string falls back to the pro-health label.
     */
    private fun getLabel(type: String?): Int {
        return when (type) {
            PaymentTypeEnum.INSURED.name -> R.string.refund_label_insured
            PaymentTypeEnum.PAID_THIRD_PARTY.name -> R.string.refund_label_paid_third_party
            else -> R.string.refund_label_pro_health
        }
    }

    override fun unbind(holder: Holder) {
        holder.view.setOnClickListener(null)
    }

    inner class Holder : EpoxyHolder() {
        lateinit var view: View
        lateinit var label: AppCompatTextView
        lateinit var price: AppCompatTextView
        lateinit var date: TextView
        lateinit var arrow: ImageView
        lateinit var cardView: CardView

        override fun bindView(itemView: View) {
            view = itemView
            cardView = itemView.findViewById(fr.gan.gansante.R.id.container)
            price = itemView.findViewById(fr.gan.gansante.R.id.refund_price)
            date = itemView.findViewById(fr.gan.gansante.R.id.refund_date)
            label = itemView.findViewById(fr.gan.gansante.R.id.refund_label)
            arrow = itemView.findViewById(fr.gan.gansante.R.id.refund_arrow)
        }
    }
}
