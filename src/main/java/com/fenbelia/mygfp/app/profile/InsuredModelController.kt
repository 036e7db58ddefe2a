/*
 * Epoxy model that shows one insured person's profile card from an InsuredViewModel. Epoxy calls
 * Holder.bindView first to look up the views once, then calls bind to fill them and to show or
 * hide each optional section. The user field must be set before bind runs, or bind leaves the
 * views unchanged.
 */
package com.fenbelia.mygfp.app.profile

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel

abstract class InsuredModelController: EpoxyModelWithHolder<InsuredModelController.Holder>() {

    /**
     * While this is null, bind does nothing, so the holder's views keep whatever they last showed.
     */
    var user: InsuredViewModel? = null

    /**
     * Every optional section gets an explicit VISIBLE or GONE on each call, because holders are
     * reused and a section hidden for one person would otherwise stay hidden for the next.
     */
    override fun bind(holder: Holder) {
        user?.let {
            holder.insuredName.text = it.name
            holder.birthDate.text = it.birthDate
            holder.socialNumber.text = it.socialNumber
            holder.codeCaisse.text = it.codeOrga()

            // Both null and empty strings count as missing, and the whole Group is hidden so its
            // label disappears with the value.
            if (it.teletransmission.isNullOrEmpty()) {
                holder.groupTeletransmission.visibility = View.GONE
            } else {
                holder.groupTeletransmission.visibility = View.VISIBLE
                holder.teletransmission.text = it.teletransmission
            }

            if (it.email.isNullOrEmpty()) holder.groupEmail.visibility = View.GONE
            else {
                holder.groupEmail.visibility = View.VISIBLE
                holder.email.text = it.email
            }

            // Only a null address hides the section, so a non-null address with an empty
            // formattedAddress still shows an empty line.
            it.address?.let { address ->
                holder.groupAddress.visibility = View.VISIBLE
                holder.address.text = address.formattedAddress
            } ?: run { holder.groupAddress.visibility = View.GONE }

            // The phone header shows when at least one number is present: mobile set and fix null
            // gives a visible header and mobile, with fix gone.
            if (it.mobile.isNullOrEmpty() && it.fix.isNullOrEmpty()) {
                holder.phoneHeader.visibility = View.GONE
                holder.mobile.visibility = View.GONE
                holder.fix.visibility = View.GONE
            } else {
                holder.phoneHeader.visibility = View.VISIBLE

                if (it.mobile.isNullOrEmpty()) holder.mobile.visibility = View.GONE
                else {
                    holder.mobile.visibility = View.VISIBLE
                    holder.mobile.text = it.mobile
                }

                if (it.fix.isNullOrEmpty()) holder.fix.visibility = View.GONE
                else {
                    holder.fix.visibility = View.VISIBLE
                    holder.fix.text = it.fix
                }
            }
        }
    }

    /**
     * Holds lateinit references that bind reads, so reading them before bindView fills them
     * throws.
     */
    inner class Holder : EpoxyHolder() {
        override fun bindView(itemView: View) {
            insuredName = itemView.findViewById(R.id.insured_name)
            birthDate = itemView.findViewById(R.id.insured_birthdate)
            socialNumber = itemView.findViewById(R.id.insured_social_number)
            email = itemView.findViewById(R.id.insured_email)
            groupEmail = itemView.findViewById(R.id.insured_group_email)
            address = itemView.findViewById(R.id.insured_address)
            groupAddress = itemView.findViewById(R.id.insured_group_address)
            phoneHeader = itemView.findViewById(R.id.insured_header_phone)
            fix = itemView.findViewById(R.id.insured_fix)
            mobile = itemView.findViewById(R.id.insured_mobile)
            codeCaisse = itemView.findViewById(R.id.insured_code_caisse)
            codeCaisseHeader = itemView.findViewById(R.id.insured_header_code_caisse)
            codeCaisseGroup = itemView.findViewById(R.id.insured_group_caisse)
            teletransmission = itemView.findViewById(R.id.insured_teletransmission)
            groupTeletransmission = itemView.findViewById(R.id.insured_group_teletransmission)
        }

        lateinit var insuredName: TextView
        lateinit var birthDate: TextView
        lateinit var socialNumber: TextView
        lateinit var codeCaisse: TextView
        lateinit var codeCaisseHeader: TextView
        lateinit var codeCaisseGroup : Group
        lateinit var teletransmission : TextView
        lateinit var groupTeletransmission: Group
        lateinit var email : TextView
        lateinit var groupEmail: Group
        lateinit var mobile: TextView
        lateinit var fix: TextView
        lateinit var phoneHeader: TextView
        lateinit var address: TextView
        lateinit var groupAddress: Group
    }

}
