/*
 * Epoxy row that shows an error message, taken from a string resource, in the error layout's
 * label.
 */
package com.fenbelia.mygfp.app

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.airbnb.epoxy.SimpleEpoxyModel
import com.fenbelia.mygfp.R

class ErrorModelController constructor(
    @StringRes private val name: Int
) : SimpleEpoxyModel(R.layout.item_error) {

    override fun bind(view: View) {
        super.bind(view)
        // No text is set if the layout lacks error_label.
        view.findViewById<TextView?>(R.id.error_label)?.setText(name)
    }
}
