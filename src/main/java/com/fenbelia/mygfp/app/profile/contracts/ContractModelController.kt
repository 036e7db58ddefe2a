/*
 * Epoxy model for one contract row, filled from its contract attribute: product name, policy type,
 * and start and end dates, each paired with a header. ContractListController adds the generated
 * ContractModelController_ subclass. Holder looks up the row's text views once in bindView, and
 * bind then fills or hides them.
 */
package com.fenbelia.mygfp.app.profile.contracts

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.toDateFromDate
import com.fenbelia.mygfp.data.model.contracts.Contract
import com.fenbelia.mygfp.toBirthDate

@EpoxyModelClass(layout = R.layout.row_contract)
abstract class ContractModelController : EpoxyModelWithHolder<ContractModelController.Holder>() {

    @EpoxyAttribute
    var contract: Contract? = null

    override fun bind(holder: Holder) {
        super.bind(holder)
        // A null contract sets nothing, so a recycled row keeps whatever a previous bind showed.
        contract?.let { contract ->
            holder.run {
                setText(nameHeader, name, contract.productName)
                setText(typeHeader, type, contract.policyType)
                // The date is parsed and then formatted with the view's context; a null at any
                // step gives null, which hides that header and value pair.
                val date = contract.incomingDate?.toDateFromDate()?.toBirthDate(inDateHeader.context)
                setText(inDateHeader, inDate, date)
                val outgoingDate =
                    contract.outgoingDate?.toDateFromDate()?.toBirthDate(outDateHeader.context)
                setText(outDateHeader, outDate, outgoingDate)
            }
        }
    }

    /**
     * Header and value are always shown or hidden together, so an empty field leaves no stray
     * label; for example, a contract with no outgoing date shows no end-date header.
     */
    private fun setText(header: View?,
                        textView: TextView?,
                        text: String?) {
        if (text.isNullOrEmpty()) {
            header?.visibility = View.GONE
            textView?.visibility = View.GONE
        } else {
            header?.visibility = View.VISIBLE
            textView?.visibility = View.VISIBLE
            textView?.text = text
        }
    }

    /**
     * The lateinit fields are set only in bindView, so bind relies on bindView having run first
     * for this holder.
     */
    inner class Holder : EpoxyHolder() {
        lateinit var nameHeader: TextView
        lateinit var name: TextView
        lateinit var typeHeader: TextView
        lateinit var type: TextView
        lateinit var inDate: TextView
        lateinit var inDateHeader: TextView
        lateinit var outDateHeader: TextView
        lateinit var outDate: TextView
        override fun bindView(itemView: View) {
            itemView.run {
                nameHeader = findViewById(R.id.contracts_header_name)
                name = findViewById(R.id.contracts_name)
                typeHeader = findViewById(R.id.contracts_header_type)
                type = findViewById(R.id.contracts_type)
                inDate = findViewById(R.id.contracts_inDate)
                inDateHeader = findViewById(R.id.contracts_header_inDate)
                outDateHeader = findViewById(R.id.contracts_header_outDate)
                outDate = findViewById(R.id.contracts_outDate)
            }
        }
    }

}
