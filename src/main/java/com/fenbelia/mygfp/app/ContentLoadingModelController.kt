/*
 * Epoxy row that inflates the loading layout and starts its progress bar on every bind.
 */
package com.fenbelia.mygfp.app

import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import com.airbnb.epoxy.SimpleEpoxyModel
import com.fenbelia.mygfp.R

class ContentLoadingModelController : SimpleEpoxyModel(R.layout.item_loading) {

    override fun bind(view: View) {
        super.bind(view)
        val loadingBar = view.findViewById<ContentLoadingProgressBar?>(fr.gan.gansante.R.id.loadingBar)
        // show() waits a short delay before appearing, so quick loads don't flash; a missing bar
        // is skipped.
        loadingBar?.show()
    }
}
