/*
 * Epoxy model for one search row. The Holder looks up the icon, label and background views once
 * per view, and bind fills them from vo and sends background taps to callback. unbind clears the
 * click listener, so a recycled view no longer reports this model's vo.
 */
package com.fenbelia.mygfp.app.profinder.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.profinder.search.vo.ProFinderSearchVO

@EpoxyModelClass(layout = R.layout.item_profinder_search)
abstract class ProFinderSearchModelController : EpoxyModelWithHolder<ProFinderSearchModelController.Holder>() {

    /**
     * Nullable, so a row built without a callback ignores taps.
     */
    @EpoxyAttribute
    var callback: ProFinderSearchCallback? = null

    /**
     * Must be set before bind runs, or the lateinit access throws.
     */
    @EpoxyAttribute
    lateinit var vo: ProFinderSearchVO

    override fun bind(holder: Holder) {
        holder.label.text = vo.name
        holder.icon.setImageResource(vo.icon)
        holder.background.setOnClickListener {
            callback?.onProFinderSelected(vo)
        }
    }

    override fun unbind(holder: Holder) {
        holder.background.setOnClickListener(null)
    }

    inner class Holder : EpoxyHolder() {
        lateinit var icon: ImageView
        lateinit var label: TextView
        lateinit var background: ImageView

        override fun bindView(itemView: View) {
            icon = itemView.findViewById(R.id.pro_finder_search_icon)
            label = itemView.findViewById(R.id.pro_finder_search_label)
            background = itemView.findViewById(R.id.pro_finder_search_background)
        }
    }
}
