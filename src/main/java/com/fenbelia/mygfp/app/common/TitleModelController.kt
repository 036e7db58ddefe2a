/*
 * Epoxy model that shows a single title line, taken from a plain string or, failing that, from a
 * string resource id.
 */
package com.fenbelia.mygfp.app.common

import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes

import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R

abstract class TitleModelController() : EpoxyModelWithHolder<TitleModelController.Holder>() {

    /**
     * Title directly defined as string.
     */
    var title: String? = null

    /**
     * Title defined via resource.
     */
    @StringRes
    var titleRes: Int? = null

    override fun bind(holder: Holder) {
        super.bind(holder)
        // Local copies let the nullable var properties be smart-cast in the check below.
        val title = title
        val titleRes = titleRes
        // A non-empty title wins; with title null or empty titleRes is used, and with neither set
        // the view keeps its previous text.
        if (!title.isNullOrEmpty()) holder.titleView.text = title else titleRes?.let { holder.titleView.setText(it) }
    }

    inner class Holder : EpoxyHolder() {

        lateinit var titleView: TextView

        override fun bindView(itemView: View) {
            titleView = itemView.findViewById(R.id.textView_title)
        }

    }

}
