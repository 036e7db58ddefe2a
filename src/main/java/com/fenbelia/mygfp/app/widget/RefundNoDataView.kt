/*
 * Builds a rounded card holding one centred line of the refund_placeholder text, set up entirely
 * in code.
 */
package com.fenbelia.mygfp.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.getPx

/**
 * Empty-state card shown on the dashboard in place of the refunds when there are none.
 */
class RefundNoDataView : CardView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The init block runs after whichever constructor is used, so inflated cards and cards made in
     * code get the same radius and text.
     */
    init {
        radius = 5.getPx().toFloat()
        // Full width and wrapped height let the card grow with the text.
        addView(TextView(context).apply {
            setText(R.string.refund_placeholder)
            gravity = Gravity.CENTER
            setPadding(16.getPx(), 24.getPx(), 16.getPx(), 24.getPx())
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
