/*
 * Binds one document history row in an Epoxy list. The Holder looks up five TextViews once in
 * bindView, and bind fills them from the document field, hiding any view whose text would be null
 * or empty. The status line comes from setStatus, which picks a label from status and
 * waitingStatus, maps that label to a colour resource through getColorStatus, and shows it bold
 * and coloured after a fixed title. The document must be assigned before bind runs; if it is null,
 * bind leaves the views as they were.
 */
package com.fenbelia.mygfp.app.deposit.history

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.toDateFromDateTime
import com.fenbelia.mygfp.data.model.documents.DocumentDto
import com.fenbelia.mygfp.toBirthDate

abstract class DocumentHistoryModelController : EpoxyModelWithHolder<DocumentHistoryModelController.Holder>() {

    /**
     * Row data read by bind; when it is null, bind changes nothing, so the views keep the text and
     * visibility they already had.
     */
    var document: DocumentDto? = null

    override fun bind(holder: Holder) {
        document?.let { doc ->
            holder.filename.text = doc.fileName
            setText(holder.filename, doc.fileName)

            // The date line appears only if uploadDate converts and formats to a non-null date,
            // which is then placed into the document_history_deposit_date template; any null along
            // the chain hides the view.
            setText(holder.depositDate, doc.uploadDate?.toDateFromDateTime()?.let { it.toBirthDate(holder.depositDate.context)?.let { date -> String.format(holder.depositDate.context.getString(R.string.document_history_deposit_date),date)} })

            setText(holder.documentTypeLabel, doc.typeLabel)

            // The beneficiary name is lowercased before it goes into its template; a null name
            // hides the view.
            setText(holder.beneficiary, doc.nameBeneciary?.let { name -> String.format(holder.beneficiary.context.getString(R.string.document_history_beneficiary),name.toLowerCase()) })

            holder.status.setStatus(doc)
        }
    }

    /**
     * Resetting visibility to VISIBLE matters because a holder hidden for one document may later
     * be bound to another that has text.
     */
    private fun setText(textView: TextView, text: String?) {
        if (text.isNullOrEmpty()){
            textView.visibility = View.GONE
        }else{
            textView.visibility = View.VISIBLE
            textView.text = text
        }
    }

    /**
     * Gère la logique d'affichage et les couleurs en fonction du statutLabel et du waitingStatusLabel
     */
    private fun TextView.setStatus(doc: DocumentDto) {
        val (label , color) = with(context) {
            // A_TRAITER without a waitingStatus shows statusLabel, and with a waitingStatus it
            // shows waitingStatusLabel instead. Any status other than A_TRAITER or TRAITE yields
            // no label, and the view is hidden.
            when {
                doc.status == A_TRAITER && doc.waitingStatus == null -> doc.statusLabel to getColorStatus(this, doc.statusLabel)
                doc.status == A_TRAITER && doc.waitingStatus != null -> doc.waitingStatusLabel to getColorStatus(this, doc.waitingStatusLabel)
                doc.status == TRAITE -> doc.statusLabel to getColorStatus(this, doc.statusLabel)
                else -> null to null
            }
        }

        when {
            label == null -> visibility = View.GONE
            else -> {
                visibility = View.VISIBLE
                val span = StyleSpan(Typeface.BOLD)
                // Every branch that gives a label also gives a colour, so color is non-null
                // whenever label is.
                val colorInt = ContextCompat.getColor(context, color!!)
                val title = context.getString(R.string.document_history_status)
                val text = "$title $label"
                val spanText = SpannableString(text)
                // Both spans start at title.length, so the title stays plain and only the space
                // and the label are bold and coloured. For example, a 7-character title, a space
                // and a 4-letter label give 12 characters, styled from index 7 to 12.
                spanText.setSpan(span, title.length, spanText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                spanText.setSpan(ForegroundColorSpan(colorInt), title.length, spanText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                this.text = spanText
            }
        }
    }

    /**
     * Choisi la couleur en fonction du contenu du status_label
     */
    private fun getColorStatus(context: Context, statusLabel: String?): Int {
        // Matching compares the localized label text with the resource strings; any other label,
        // including null, falls back to document_waiting.
        return when {
            statusLabel == context.getString(R.string.document_history_received) -> R.color.document_received
            statusLabel == context.getString(R.string.document_history_done) -> R.color.document_done
            else -> R.color.document_waiting
        }
    }

    inner class Holder : EpoxyHolder() {

        lateinit var filename: TextView
        lateinit var depositDate: TextView
        lateinit var documentTypeLabel: TextView
        lateinit var beneficiary: TextView
        lateinit var status: TextView

        /**
         * Runs once per holder, so the lateinit views are resolved before any bind call reads
         * them.
         */
        override fun bindView(itemView: View) {
            filename = itemView.findViewById(R.id.textView_filename)
            depositDate = itemView.findViewById(R.id.textView_deposit_date)
            documentTypeLabel = itemView.findViewById(R.id.textView_document_type_label)
            beneficiary = itemView.findViewById(R.id.textView_beneficiary)
            status = itemView.findViewById(R.id.textView_status)
        }
    }

    companion object {
        private const val A_TRAITER = "A_TRAITER"
        private const val TRAITE = "TRAITE"
    }

}
