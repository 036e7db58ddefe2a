/*
 * Displays one affiliation as a list row in the row_affiliation layout. The Holder looks up the
 * row's views once in bindView. bind then fills three header and value pairs: category, incoming
 * date and outgoing date. setText hides each pair as a whole when there is nothing to show, so a
 * row shows only the fields it has.
 */
package com.fenbelia.mygfp.app.profile.affiliation

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.affiliation.Affiliation
import com.fenbelia.mygfp.toBirthDate
import com.fenbelia.mygfp.app.toDateFromDate

@EpoxyModelClass(layout = R.layout.row_affiliation)
abstract class AffiliationModelController : EpoxyModelWithHolder<AffiliationModelController.Holder>() {

    @EpoxyAttribute
    var affiliation: Affiliation? = null

    override fun bind(holder: Holder) {
        super.bind(holder)
        // When affiliation is null, nothing is set, and the holder's views keep whatever they
        // showed before.
        affiliation?.let {
            it.apply {
                setText(holder.categoryHeader, holder.category, this.categoryLabel)
                // A null date, or a null at either conversion step, hides both the header and the
                // value.
                setText(holder.inDateHeader, holder.inDate, this.incomingDate?.toDateFromDate()?.toBirthDate(holder.inDateHeader.context))
                setText(holder.outDateHeader, holder.outDate, this.outgoingDate?.toDateFromDate()?.toBirthDate(holder.outDateHeader.context))
            }
        }
    }

    private fun setText(header: View, textView: TextView, text: String?) {
        // A null or empty text hides the header together with the value, so no label is left
        // standing alone without its data.
        if (text.isNullOrEmpty()) {
            header.visibility = View.GONE
            textView.visibility = View.GONE
        } else {
            header.visibility = View.VISIBLE
            textView.visibility = View.VISIBLE
            textView.text = text
        }
    }

    /**
     * The lateinit views must be set by bindView before bind reads them.
     */
    inner class Holder : EpoxyHolder() {
        lateinit var category: TextView
        lateinit var categoryHeader: TextView
        lateinit var inDate: TextView
        lateinit var inDateHeader: TextView
        lateinit var outDateHeader: TextView
        lateinit var outDate: TextView

        override fun bindView(itemView: View) {
            categoryHeader = itemView.findViewById(R.id.affiliation_header_category)
            category = itemView.findViewById(R.id.affiliation_category)
            inDate = itemView.findViewById(R.id.affiliation_inDate)
            inDateHeader = itemView.findViewById(R.id.affiliation_header_inDate)
            outDateHeader = itemView.findViewById(R.id.affiliation_header_outDate)
            outDate = itemView.findViewById(R.id.affiliation_outDate)
        }
    }


}
