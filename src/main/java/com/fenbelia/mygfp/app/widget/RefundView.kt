/*
 * Card that inflates item_refund and fills its label, amount and date from a RefundDetail whenever
 * refund is assigned. It also sets a rounded radius and a touch-feedback foreground, and forces
 * fixed margins on every measure.
 */
package com.fenbelia.mygfp.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.getPx
import com.fenbelia.mygfp.toRefundDate
import com.fenbelia.mygfp.app.refund.list.PaymentTypeEnum
import com.fenbelia.mygfp.app.refund.list.RefundCallback
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import kotlinx.android.synthetic.main.item_refund.view.*

class RefundView : CardView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    var refundCallback: RefundCallback? = null

    var refund: RefundDetail? = null
        set(value) {
            field = value
            // Assigning null keeps the previous texts on screen, because the views are only
            // updated for a non-null value.
            value?.also {
                refund_label.setText(getLabel(it.recipientPaymentType))
                refund_price.text = it.amount.toString()
                refund_date.text = it.date.toRefundDate(refund_date.context)
            }
        }

    var showArrow: Boolean = true


    // Any payment type other than the two names falls back to the pro-health label, including
    // unknown strings.
    private fun getLabel(type: String): Int = if(type.equals(PaymentTypeEnum.INSURED.name))
                                                R.string.refund_label_insured
                                            else if(type.equals(PaymentTypeEnum.PAID_THIRD_PARTY.name))
                                                R.string.refund_label_paid_third_party
                                            else R.string.refund_label_pro_health

    init {
        LayoutInflater.from(context).inflate(R.layout.item_refund, this, true)
        radius = 5.getPx().toFloat()

        // The property initializer runs before this block, so showArrow is always true here. Later
        // assignments to it do not change the arrow's visibility.
        if(showArrow)
            refund_arrow.visibility=  View.VISIBLE
        else
            refund_arrow.visibility =  View.GONE

        // Resolves the theme's selectable background for use as a ripple foreground. The typed
        // array must be recycled after its drawable is read.
        context.obtainStyledAttributes(
            intArrayOf(android.R.attr.selectableItemBackground)
        ).run {
            foreground = getDrawable(0)
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        (layoutParams as ConstraintLayout.LayoutParams).also {
            it.setMargins(16.getPx(), 4.getPx(), 16.getPx(), 4.getPx())
            layoutParams = it
        }
    }
}
