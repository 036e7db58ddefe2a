/*
 * An Epoxy row model that fills a pro-finder list item from a ProFinder value and reports taps on
 * the row to an optional callback. Epoxy calls bindView on the Holder once to cache the title,
 * subtitle and icon views, then bind writes the current vo into those views and sets the click
 * listener, and unbind removes it. vo is lateinit and must be assigned before bind runs. The two
 * subtypes differ only in the subtitle: ProFinderNetworkVO can hide it.
 */
package com.fenbelia.mygfp.app.profinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.profinder.vo.ProFinder

abstract class ProFinderModelController : EpoxyModelWithHolder<ProFinderModelController.Holder>() {

    lateinit var vo: ProFinder

    var callback: ProFinderCallback? = null

    override fun bind(holder: Holder) {
        // The property is copied into a local val so the `is` checks can smart-cast it. A value
        // that matches neither branch leaves the views as they were but still gets a click
        // listener.
        when (val vo = vo) {
            is ProFinder.ProFinderVO -> setProFinderVo(holder, vo)
            is ProFinder.ProFinderNetworkVO -> setProFinderNetworkVo(holder, vo)
        }

        // The lambda reads the vo property when the tap happens, not the local copy from the when.
        holder.view.setOnClickListener { callback?.onProFinderSelected(vo) }
    }

    override fun unbind(holder: Holder) {
        // Clearing the listener stops a recycled view from calling this model's callback after it
        // shows another item.
        holder.view.setOnClickListener(null)
    }

    private fun setProFinderVo(holder: Holder, vo: ProFinder.ProFinderVO) {
        holder.title.setText(vo.titleRes)
        // Visibility is set again each time because a recycled view may still be GONE from a
        // title-only network item.
        holder.subTitle.visibility = View.VISIBLE
        holder.subTitle.setText(vo.subtitleRes)
        holder.icon.setImageResource(vo.iconRes)
    }

    private fun setProFinderNetworkVo(holder: Holder, vo: ProFinder.ProFinderNetworkVO) {
        holder.title.setText(vo.titleRes)
        if (vo.withTitleOnly) {
            holder.subTitle.visibility = View.GONE
        } else {
            holder.subTitle.visibility = View.VISIBLE
            holder.subTitle.setText(vo.subtitleRes)
        }
        holder.icon.setImageResource(vo.iconRes)
    }

    inner class Holder : EpoxyHolder() {
        lateinit var view: View
        lateinit var title: TextView
        lateinit var subTitle: TextView
        lateinit var icon: ImageView

        override fun bindView(itemView: View) {
            view = itemView
            title = itemView.findViewById(R.id.pro_finder_title)
            subTitle = itemView.findViewById(R.id.pro_finder_subtitle)
            icon = itemView.findViewById(R.id.pro_finder_icon)
        }
    }

}
