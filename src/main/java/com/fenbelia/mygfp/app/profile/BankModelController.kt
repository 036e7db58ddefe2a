/*
 * Defines an Epoxy model for one bank account row: beneficiary name, formatted IBAN and BIC,
 * agency, and an optional arrow. Attributes are set through the generated builder. The holder
 * finds the row's views, bind copies the account into them, and a row click is passed to the
 * listener.
 */
package com.fenbelia.mygfp.app.profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.profile.bankinfo.list.BankListCallback
import com.fenbelia.mygfp.app.profile.bankinfo.upload.BankAccountTypeEnum
import com.fenbelia.mygfp.app.toBic
import com.fenbelia.mygfp.app.toIban
import com.fenbelia.mygfp.data.model.bank.BankInfoDTO

@EpoxyModelClass(layout = R.layout.item_account_informations)
abstract class BankModelController : EpoxyModelWithHolder<BankModelController.Holder>() {

    @EpoxyAttribute
    var bankInfo: BankInfoDTO? = null

    @EpoxyAttribute
    var listener: BankListCallback? = null

    @EpoxyAttribute
    var showArrow: Boolean = false

    @EpoxyAttribute
    var accountType = BankAccountTypeEnum.OTHER

    override fun bind(holder: Holder) {
        // Nothing is written when bankInfo or its rib is null, so the views then keep their
        // previous content.
        bankInfo?.let { bankInfo ->
            bankInfo.rib?.let { rib ->
                holder.beneficiary.text = bankInfo.beneficiary.completeName()
                holder.iban.text = rib.iban.toIban()
                holder.bic.text = rib.bic.toBic()
                holder.agency.setText(rib.agency)
                holder.view.setOnClickListener {
                    // The bankInfo field is read at click time, not captured, so the listener gets
                    // whatever account the model holds then.
                    listener?.onPrestationSelected(this@BankModelController.bankInfo!!)
                }
                holder.arrow.visibility = if (showArrow) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Epoxy calls bindView when it creates the holder for an item view, so these lookups are
     * reused by every later bind of that view.
     */
    inner class Holder : EpoxyHolder() {
        lateinit var beneficiary: TextView
        lateinit var agency: TextView
        lateinit var bic: TextView
        lateinit var iban: TextView
        lateinit var arrow: ImageView
        lateinit var view: View

        override fun bindView(itemView: View) {
            view = itemView
            beneficiary = itemView.findViewById(R.id.bank_account_type)
            iban = itemView.findViewById(R.id.bank_account_iban)
            bic = itemView.findViewById(R.id.bank_account_bic)
            agency = itemView.findViewById(R.id.bank_account_agency)
            arrow = itemView.findViewById(R.id.bank_account_arrow)
        }
    }
}
