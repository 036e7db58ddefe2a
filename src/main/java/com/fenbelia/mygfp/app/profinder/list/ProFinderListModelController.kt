/*
 * Epoxy model that draws one professional as a list row. The Holder looks up the icon, name,
 * address and phone views once per inflated row. bind then fills those views from the professional
 * field and sets a click listener that passes the item to the optional callback. professional must
 * be set before Epoxy calls bind. unbind removes the listener so a recycled view cannot report an
 * item it no longer shows.
 */
package com.fenbelia.mygfp.app.profinder.list

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.toCapSentences
import com.fenbelia.mygfp.app.toPhoneNumber
import com.fenbelia.mygfp.data.model.profinder.Professional

abstract class ProFinderListModelController :
    EpoxyModelWithHolder<ProFinderListModelController.Holder>() {

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, so the builder
     * must set it for every model.
     */
    lateinit var professional: Professional

    /**
     * While this is null, tapping the row does nothing.
     */
    var callback: ProFinderListCallback? = null

    inner class Holder : EpoxyHolder() {
        lateinit var itemView: View
        lateinit var icon: ImageView
        lateinit var label: TextView
        lateinit var address: TextView
        lateinit var phone: TextView

        /**
         * Caches the child views so each bind reuses them instead of searching the layout again.
         */
        override fun bindView(itemView: View) {
            this.itemView = itemView
            icon = itemView.findViewById(R.id.pro_finder_list_icon)
            label = itemView.findViewById(R.id.pro_finder_list_name)
            address = itemView.findViewById(R.id.pro_finder_list_address)
            phone = itemView.findViewById(R.id.pro_finder_list_phone)
        }
    }

    override fun bind(holder: Holder) {

        holder.label.text = professional.name.toCapSentences()

        holder.address.text = professional.completeAddress()

        if (professional.phone.isNotEmpty()) {
            // Recycled holders may have been hidden by a previous item without a phone
            holder.phone.visibility = View.VISIBLE
            holder.phone.text = holder.phone.context.getString(
                R.string.pro_finder_list_phone,
                professional.phone.toPhoneNumber()
            )
        }
        else {
            // GONE also drops the line's space, so rows without a phone are shorter.
            holder.phone.visibility = View.GONE
        }

        // mutate() gives this row its own drawable state, so the tint below does not change other
        // users of the same resource.
        val icon = ContextCompat.getDrawable(holder.icon.context, professional.icon)?.mutate()
        icon?.run {
            DrawableCompat.wrap(icon)
            DrawableCompat.setTint(
                icon,
                ContextCompat.getColor(holder.icon.context, R.color.color_recovery_icon)
            )
            // SRC_IN keeps the icon's shape from its alpha and paints it entirely in the tint
            // colour.
            DrawableCompat.setTintMode(icon, PorterDuff.Mode.SRC_IN)

            holder.icon.setImageDrawable(icon)
        }
        // The lambda reads professional at click time, so a tap reports the item bound last.
        holder.itemView.setOnClickListener {
            callback?.onProfessionalSelected(professional)
        }
    }

    override fun unbind(holder: Holder) {
        holder.itemView.setOnClickListener(null)
    }
}
