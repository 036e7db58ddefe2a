/*
 * Binds one dashboard tile: its label, icon, background style, notification badge and click
 * handler. Holder looks up the views once and keeps the count's original text colors. bind then
 * styles the card by BackgroundType, sizes the badge with a ConstraintSet, and rounds the badge
 * after layout through a one-shot listener. unbind clears the click listener, so a recycled view
 * no longer reports the old item.
 */
package com.fenbelia.mygfp.app.dashboard

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R

class DashboardServiceViewItem(
    private val serviceItem: DashboardServiceItem,
    private val callback: ((DashboardServiceItem) -> Unit)? = null
) : EpoxyModelWithHolder<DashboardServiceViewItem.Holder>() {

    override fun bind(holder: Holder) {
        holder.serviceLabel.setText(serviceItem.label)
        holder.serviceIcon.setImageResource(serviceItem.icon)
        holder.root.apply {
            when (val bgStyle = serviceItem.background) {
                is BackgroundType.Color -> {
                    // In the Color case, the card and the count text both take the same resolved
                    // color.
                    setCardBackgroundColor(ContextCompat.getColor(context, bgStyle.color))
                    holder.count.setTextColor(ContextCompat.getColor(holder.count.context, bgStyle.color))
                }
                is BackgroundType.Drawable -> {
                    // The drawable replaces the whole card background, and the count goes back to
                    // the colors saved in bindView, undoing any tint left by an earlier Color
                    // bind.
                    background = ContextCompat.getDrawable(context, bgStyle.drawable)
                    holder.count.setTextColor(holder.defaultCountColors)
                }
            }
        }
        // Zero or negative counts hide the badge, but the text is still set.
        holder.badge.visibility = if (serviceItem.notifCount > 0) View.VISIBLE else View.GONE
        holder.count.text = serviceItem.notifCount.toString()
        if (serviceItem.notifCount > 0) {
            // Single-digit counts get a square (circular) badge, larger ones wrap their text
            ConstraintSet().apply {
                clone(holder.rootConstraint)
                // A count of 7 gets a 1:1 ratio and width 0, so the width follows the height. A
                // count of 12 drops the ratio and wraps its text. Each branch sets every property,
                // so a reused layout never keeps the other mode.
                if (serviceItem.notifCount < 10) {
                    holder.badge.preventCornerOverlap = false
                    setDimensionRatio(R.id.badge, "1:1")
                    constrainWidth(R.id.badge, 0)
                } else {
                    holder.badge.preventCornerOverlap = true
                    setDimensionRatio(R.id.badge, "")
                    constrainWidth(R.id.badge, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                applyTo(holder.rootConstraint)
            }
            // Round the badge corners once its height is known
            holder.root.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                // Half the height gives fully round ends, so a height of 40px gives a radius of
                // 20. The listener removes itself and so runs once per bind.
                override fun onGlobalLayout() {
                    holder.badge.radius = holder.badge.height.div(2).toFloat()
                    holder.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
        holder.root.setOnClickListener { callback?.invoke(serviceItem) }
    }

    override fun unbind(holder: Holder) {
        holder.root.setOnClickListener(null)
    }

    override fun getDefaultLayout(): Int = R.layout.item_service_dashboard

    override fun createNewHolder(): Holder {
        return Holder()
    }

    inner class Holder : EpoxyHolder() {
        lateinit var serviceLabel: TextView
        lateinit var serviceIcon: ImageView
        lateinit var badge: CardView
        lateinit var count: TextView
        lateinit var root: CardView
        lateinit var rootConstraint: ConstraintLayout
        lateinit var defaultCountColors: ColorStateList

        override fun bindView(itemView: View) {
            serviceLabel = itemView.findViewById(R.id.service_label)
            serviceIcon = itemView.findViewById(R.id.service_image)
            badge = itemView.findViewById(R.id.badge)
            count = itemView.findViewById(R.id.notif_count)
            // This is read before any bind changes the text color, so it holds the layout's own
            // colors.
            defaultCountColors = count.textColors
            root = itemView.findViewById(R.id.root)
            rootConstraint = itemView.findViewById(R.id.constraint_parent)
        }
    }

}
