/*
 * Epoxy row for the send button. On bind it shows or hides a tinted progress bar from the loading
 * flag and forwards clicks to the optional callback. On unbind it detaches the click listener.
 */
package com.fenbelia.mygfp.app.deposit

import android.graphics.PorterDuff
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.epoxy.SimpleEpoxyModel
import com.fenbelia.mygfp.R

class DepositButtonModelController(
        private val isLoading: Boolean = false,
        private val callback: (() -> Unit)? = null
) : SimpleEpoxyModel(R.layout.item_button_send) {
    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<ProgressBar>(R.id.button_progress)?.also { progressBar ->
            progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
            // The spinner is recoloured with the app's progress colour on every bind.
            progressBar.indeterminateDrawable.setColorFilter(
                    ContextCompat.getColor(progressBar.context,
                            R.color.progressBar),
                    PorterDuff.Mode.SRC_IN)
        }

        view.findViewById<TextView>(R.id.button_send)?.apply {
            setOnClickListener {
                callback?.invoke()
            }
        }

    }

    override fun unbind(view: View) {
        super.unbind(view)
        // Clearing the listener stops a recycled view from calling this model's callback.
        view.findViewById<TextView>(R.id.button_send)?.setOnClickListener(null)
    }

    // Only the loading state takes part in model equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // super.equals also compares the base model's own fields, such as its id and layout.
        if (!super.equals(other)) return false
        other as DepositButtonModelController
        return isLoading == other.isLoading
    }

    override fun hashCode(): Int {
        // Mixes the loading flag into the base hash, so the hash matches equals.
        return super.hashCode() * 31 + isLoading.hashCode()
    }
}
