/*
 * Epoxy row that shows a placeholder message taken from a string resource.
 */
package com.fenbelia.mygfp.app

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.airbnb.epoxy.SimpleEpoxyModel
import com.fenbelia.mygfp.R

class PlaceholderModelController constructor(
    @StringRes private val label: Int
) : SimpleEpoxyModel(R.layout.item_placeholder) {

    override fun bind(view: View) {
        super.bind(view)
        // Nothing is set if the layout lacks placeholder_label.
        view.findViewById<TextView?>(R.id.placeholder_label)?.setText(label)
    }
}
