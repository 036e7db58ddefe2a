/*
 * Defines one beneficiary row for the simple list layout. Epoxy generates the
 * DepositBeneficiaryModelController_ subclass with setters for the annotated attributes.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import android.widget.TextView
import android.view.View

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary

@EpoxyModelClass(layout = R.layout.item_simple_list)
abstract class DepositBeneficiaryModelController: EpoxyModelWithHolder<DepositBeneficiaryModelController.Holder>() {

    @EpoxyAttribute
    lateinit var beneficiary: DepositBeneficiary

    @EpoxyAttribute
    var callback: DepositBeneficiaryCallback? = null

    /**
     * Shows the first name and forwards taps with this model's beneficiary; if no callback is set,
     * taps do nothing.
     */
    override fun bind(holder: Holder) {
        with(holder) {
            name.text = beneficiary.firstName
            view.setOnClickListener {
                callback?.onItemSelected(beneficiary)
            }
        }
    }

    /**
     * Clearing the listener stops a recycled view from reporting the beneficiary it showed before.
     */
    override fun unbind(holder: Holder) {
        holder.view.setOnClickListener(null)
    }

    inner class Holder : EpoxyHolder() {
        lateinit var view: View
        lateinit var name: TextView
        /**
         * Runs once per holder and caches the row and its label, so bind does not search the
         * layout again.
         */
        override fun bindView(itemView: View) {
            view = itemView
            name = itemView.findViewById(R.id.simple_list_label)
        }

    }
}
