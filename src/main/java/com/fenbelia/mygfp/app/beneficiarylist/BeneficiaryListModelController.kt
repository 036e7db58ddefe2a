/*
 * Epoxy model for one beneficiary row: it shows the complete name in the simple list layout and
 * reports taps on the whole row to the callback.
 */
package com.fenbelia.mygfp.app.beneficiarylist

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyAttribute.Option.DoNotHash
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary

@EpoxyModelClass(layout = R.layout.item_simple_list)
abstract class BeneficiaryListModelController : EpoxyModelWithHolder<BeneficiaryListModelController.Holder>() {

    @EpoxyAttribute
    lateinit var beneficiary: Beneficiary

    /**
     * DoNotHash keeps the callback out of the model's hash, so a new callback instance alone does
     * not count as a change to the row.
     */
    @EpoxyAttribute(DoNotHash)
    var callback: BeneficiaryListCallback? = null

    override fun bind(holder: Holder) {
        with(holder) {
            name.text = beneficiary.completeName()
            // The listener reads the model's current beneficiary, and a null callback makes the
            // tap do nothing.
            view.setOnClickListener { callback?.onBeneficiaryClicked(beneficiary) }
        }
    }

    override fun unbind(holder: Holder) {
        // Clearing the listener stops a recycled view from reporting taps for the beneficiary it
        // showed before.
        holder.view.setOnClickListener(null)
    }

    inner class Holder : EpoxyHolder() {

        lateinit var name: TextView
        lateinit var view: View

        override fun bindView(itemView: View) {
            view = itemView

            name = itemView.findViewById(R.id.simple_list_label)

        }
    }
}
