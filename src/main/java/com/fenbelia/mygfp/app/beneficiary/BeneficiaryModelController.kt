/*
 * Epoxy model for one beneficiary row. The annotation ties it to the item layout, and Epoxy
 * generates the BeneficiaryModelController_ subclass that BeneficiaryController adds. Holder looks
 * up the text views once per item view, and bind fills them from the beneficiary, formatting the
 * dates and numbers and resolving resources.
 */
package com.fenbelia.mygfp.app.beneficiary

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.toBirthDate
import com.fenbelia.mygfp.app.toSocialNumber

@EpoxyModelClass(layout = R.layout.fragment_beneficiary_item)
abstract class BeneficiaryModelController : EpoxyModelWithHolder<BeneficiaryModelController.Holder>() {

    @EpoxyAttribute
    var beneficiary: Beneficiary? = null

    override fun bind(holder: Holder) {
        // When beneficiary is null, none of the views are written.
        beneficiary?.let { b ->
            holder.name.text = b.completeName()
            holder.birthDate.text = b.birthDate.toBirthDate(holder.birthDate.context)
            // The social number is formatted together with its ssNumberKey.
            holder.socialNumber.text = b.socialNumber.toSocialNumber(b.ssNumberKey)
            // rank.type is used as a string resource id.
            holder.rank.text = holder.rank.context.getString(b.rank.type)
            holder.codeOrga.text = b.codeOrga()
            holder.teletransmission.text = b.noemieState
        }
    }

    inner class Holder : EpoxyHolder() {
        lateinit var view: View
        lateinit var name: TextView
        lateinit var rank: TextView
        lateinit var birthDate: TextView
        lateinit var socialNumber: TextView
        lateinit var codeOrga: TextView
        lateinit var teletransmission: TextView

        /**
         * Runs when Epoxy creates the item view, before any bind call, so the lateinit fields are
         * set by the time bind reads them.
         */
        override fun bindView(itemView: View) {
            view = itemView
            name = itemView.findViewById(R.id.beneficiary_name)
            rank = itemView.findViewById(R.id.beneficiary_rank)
            birthDate = itemView.findViewById(R.id.beneficiary_birthdate)
            socialNumber = itemView.findViewById(R.id.beneficiary_social_number)
            codeOrga = itemView.findViewById(R.id.beneficiary_code_orga)
            teletransmission = itemView.findViewById(R.id.beneficiary_teletransmission)
        }

    }
}
