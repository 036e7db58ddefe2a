/*
 * Renders one selectable document type as an Epoxy list row: bind sets the label from the TypeDoc
 * and sends clicks on the row or its arrow to the callback, and unbind clears both listeners.
 * typeDoc is lateinit, so it must be set before bind runs.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.form.TypeDoc

@EpoxyModelClass
abstract class DepositDocTypeModelController : EpoxyModelWithHolder<DepositDocTypeModelController.Holder>() {

    lateinit var typeDoc : TypeDoc

    /**
     * Optional; when null, clicks on the row do nothing.
     */
    var callback: DepositCommonDocumentTypeCallback? = null

    override fun bind(holder: Holder) {
        // Only four TypeDoc values have a localized label; any other value shows the fixed text
        // "Inconnu".
        holder.name.setText(when (typeDoc) {
            TypeDoc.JUSTIFICATIF -> holder.view.context.getString(R.string.type_doc_justificatif)
            TypeDoc.FACTUREMEDECINEDOUCE -> holder.view.context.getString(R.string.type_doc_facture_medecine_douce)
            TypeDoc.FACTURE -> holder.view.context.getString(R.string.type_doc_facture)
            TypeDoc.DEVIS -> holder.view.context.getString(R.string.type_doc_devis)
            else -> "Inconnu"
        })
        holder.view.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?) {
                callback?.onItemSelected(typeDoc)
            }
        })

        // The arrow gets its own listener with the same action, so clicking it selects the same
        // typeDoc as clicking the row.
        holder.arrow.setOnClickListener (object : View.OnClickListener
        {
            override fun onClick(v: View?) {
                callback?.onItemSelected(typeDoc)
            }
        })

    }

    override fun unbind(holder: Holder) {
        // Cleared so a recycled row view stops calling this model's callback.
        holder.view.setOnClickListener (null)
        holder.arrow.setOnClickListener (null)
    }

    class Holder : EpoxyHolder() {

        lateinit var view: View
        lateinit var name : TextView
        lateinit var arrow: View
        override fun bindView(itemView: View) {
            view = itemView
            this.name =itemView.findViewById(R.id.simple_list_label)
            this.arrow = itemView.findViewById(R.id.item_contact_arrow)
        }
    }


}
