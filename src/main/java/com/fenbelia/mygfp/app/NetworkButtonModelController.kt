/*
 * Epoxy model for a button row with a label, an optional leading drawable, a click listener and a
 * busy state. Holder finds the three views once, and bind writes every attribute onto them, so a
 * recycled row keeps nothing from an earlier row.
 */
package com.fenbelia.mygfp.app

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R

@EpoxyModelClass
abstract class NetworkButtonModelController : EpoxyModelWithHolder<NetworkButtonModelController.Holder>() {

    /**
     * Defaults to the disconnect label when the builder leaves it unset.
     */
    @EpoxyAttribute
    @StringRes
    var text: Int = R.string.menu_disconnect

    @EpoxyAttribute
    var listener: View.OnClickListener? = null

    @EpoxyAttribute
    var compoundDrawable: Drawable? = null

    @EpoxyAttribute
    var showProgress: Boolean = false

    override fun bind(holder: Holder) {
        holder.label.setText(text)
        holder.button.setOnClickListener(listener)
        holder.label.setCompoundDrawablesWithIntrinsicBounds(compoundDrawable, null, null, null)
        // While busy, the button is disabled and the spinner is shown, which blocks repeat clicks;
        // otherwise both are reset.
        if (showProgress) {
            holder.button.isEnabled = false
            holder.progress.visibility = View.VISIBLE
        } else {
            holder.button.isEnabled = true
            holder.progress.visibility = View.GONE
        }

    }

    class Holder : EpoxyHolder() {

        lateinit var progress: ProgressBar
        lateinit var button: View
        lateinit var label: TextView

        override fun bindView(itemView: View) {
            progress = itemView.findViewById(R.id.progress)
            button = itemView.findViewById(R.id.button)
            // The label is the TextView with id send, separate from the clickable button view.
            label = itemView.findViewById(R.id.send)
        }
    }

}
