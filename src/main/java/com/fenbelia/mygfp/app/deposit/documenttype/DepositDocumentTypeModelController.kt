/*
 * Defines the Epoxy row for one document type. The holder looks up the label view once. bind fills
 * the label with typeLabel and sends clicks to the callback, and unbind removes the listener.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.form.DocumentType

@EpoxyModelClass(layout = R.layout.item_type_title)
abstract class DepositDocumentTypeModelController : EpoxyModelWithHolder<DepositDocumentTypeModelController.Holder>() {

    @EpoxyAttribute
    lateinit var documentType: DocumentType

    /**
     * May stay null, and then taps do nothing.
     */
    @EpoxyAttribute
    var callback: DepositDocumentTypeCallback? = null

    override fun bind(holder: Holder) {
        holder.name.text = documentType.typeLabel
        holder.view.setOnClickListener {
            callback?.onItemSelected(documentType)
        }
    }

    override fun unbind(holder: Holder) {
        // Cleared so that a recycled view does not report the previous row's type.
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
