/*
 * Renders one recovery option as a list row. The holder looks up the title and icon views once,
 * then bind fills them from the type's label and a tinted copy of its icon. It also sets a click
 * listener that hands the type to the callback, and unbind removes that listener.
 */
package com.fenbelia.mygfp.app.idrecovery

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R

abstract class RecoveryModelController : EpoxyModelWithHolder<RecoveryModelController.Holder>() {

    /**
     * While null, bind leaves the row's views and click listener untouched.
     */
    @EpoxyAttribute
    var type: RecoveryType? = null

    /**
     * Excluded from Epoxy's model diffing, so swapping the callback alone doesn't count as a
     * changed row.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var callback: IntermediateRecoveryCallback? = null

    override fun bind(holder: Holder) {
        type?.let { data ->
            holder.title.setText(data.label)
            // mutate gives this icon its own state, so the tint below doesn't leak into other
            // users of the same drawable resource.
            ContextCompat.getDrawable(holder.icon.context, data.icon)
                    ?.mutate()?.let {
                        DrawableCompat.wrap(it)
                        DrawableCompat.setTint(
                                it,
                                ContextCompat.getColor(
                                        holder.icon.context,
                                        R.color.color_recovery_icon
                                )
                        )
                        // SRC_IN keeps the icon's shape but replaces its colours with the tint.
                        DrawableCompat.setTintMode(it, PorterDuff.Mode.SRC_IN)
                        holder.icon.setImageDrawable(it)
                    }
            holder.view.setOnClickListener { callback?.onRecoveryTypeSelected(data) }
        }
    }

    override fun unbind(holder: Holder) {
        super.unbind(holder)
        // Clearing the listener stops a recycled view from still reporting the old type.
        holder.view.setOnClickListener(null)
    }

    inner class Holder : EpoxyHolder() {
        lateinit var view: View

        lateinit var title: TextView
        lateinit var icon: ImageView


        /**
         * The lateinit fields are set only here, so reading them before the view is bound throws.
         */
        override fun bindView(itemView: View) {
            view = itemView
            title = itemView.findViewById(R.id.intermediate_recovery_subtitle)
            icon = itemView.findViewById(R.id.intermediate_recovery_icon)
        }
    }
}
