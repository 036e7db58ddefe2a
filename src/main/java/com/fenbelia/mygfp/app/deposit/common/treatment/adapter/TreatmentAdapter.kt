/*
 * Renders treatment entries as editable form cards and shows or hides the beneficiary, date and
 * amount fields according to the document type passed to the adapter. The canCheck flag switches
 * validation on. When it is set, each bind runs the check functions and either puts an error
 * message on each field's TextInputLayout or clears it. Clicks on the beneficiary, date and delete
 * views, and every edit of the amount, go to the TreatmentClickListener with the item and the
 * row's layout position. The adapter never changes an AppTreatment itself, so new values reach the
 * screen only after the caller updates the list and the row is bound again.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.data.model.form.TypeDoc
import com.fenbelia.mygfp.toBirthDate
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.joda.time.DateTime

class TreatmentAdapter(
    private val listener: TreatmentClickListener? = null,
    private val docType: TypeDoc
) :
    ListAdapter<AppTreatment, TreatmentAdapter.ViewHolder>(AppTreatment.DIFF_CALLBACK) {

    /**
     * When false, fields are filled without validation; when true, bind and the amount watcher
     * show or clear errors. The watcher reads this value on each edit, so a change applies there
     * at once, while the beneficiary and date fields only pick it up on their next bind.
     */
    var canCheck = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_treatment, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: AppTreatment? = getItem(position)
        item?.let { holder.bind(item) }
    }

    @StringRes
    private fun checkBenificiary(beneficiary: String?): Int? {
        if ((beneficiary.isNullOrEmpty())) {
            return R.string.form_should_not_be_blank
        }
        return null
    }

    inner class ViewHolder(val v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The watcher added by this holder's previous bind. It is kept so the next bind can remove
         * it, otherwise a recycled row would keep reporting edits for its old item.
         */
        private var amountWatcher: TextWatcher? = null

        @SuppressLint("ClickableViewAccessibility")
        fun bind(item: AppTreatment) {
            // Only FACTUREMEDECINEDOUCE, FACTURE and DEVIS show the date and amount fields, and
            // DEVIS gets its own labels. JUSTIFICATIF and every other type show only the
            // beneficiary field.
            when (docType) {
                TypeDoc.JUSTIFICATIF -> {
                    v.findViewById<TextInputLayout>(R.id.deposit_beneficiary_til)?.visibility =
                        View.VISIBLE
                    v.findViewById<TextInputLayout>(R.id.deposit_invoice_date_til)?.visibility =
                        View.GONE
                    v.findViewById<TextInputLayout>(R.id.deposit_invoice_amount_til)?.visibility =
                        View.GONE
                }
				TypeDoc.FACTUREMEDECINEDOUCE -> {
					v.findViewById<TextInputLayout>(R.id.deposit_beneficiary_til)?.visibility =
						View.VISIBLE
					v.findViewById<TextInputLayout>(R.id.deposit_invoice_date_til)?.visibility =
						View.VISIBLE
					v.findViewById<TextInputLayout>(R.id.deposit_invoice_amount_til)?.visibility =
						View.VISIBLE

					// set hint
					v.findViewById<TextInputLayout>(R.id.deposit_invoice_date_til)?.hint =
						v.context.getString(R.string.deposit_form_invoice_date)

					v.findViewById<TextInputLayout>(R.id.deposit_invoice_amount_til)?.hint =
						v.context.getString(R.string.deposit_form_invoice_amount)
				}
                TypeDoc.FACTURE -> {
                    v.findViewById<TextInputLayout>(R.id.deposit_beneficiary_til)?.visibility =
                        View.VISIBLE
                    v.findViewById<TextInputLayout>(R.id.deposit_invoice_date_til)?.visibility =
                        View.VISIBLE
                    v.findViewById<TextInputLayout>(R.id.deposit_invoice_amount_til)?.visibility =
                        View.VISIBLE

                    // set hint
                    v.findViewById<TextInputLayout>(R.id.deposit_invoice_date_til)?.hint =
                        v.context.getString(R.string.deposit_form_invoice_date)

                    v.findViewById<TextInputLayout>(R.id.deposit_invoice_amount_til)?.hint =
                        v.context.getString(R.string.deposit_form_invoice_amount)

                }
                TypeDoc.DEVIS -> {
                    v.findViewById<TextInputLayout>(R.id.deposit_beneficiary_til)?.visibility =
                        View.VISIBLE
                    v.findViewById<TextInputLayout>(R.id.deposit_invoice_date_til)?.visibility =
                        View.VISIBLE
                    v.findViewById<TextInputLayout>(R.id.deposit_invoice_amount_til)?.visibility =
                        View.VISIBLE

                    // set hint
                    v.findViewById<TextInputLayout>(R.id.deposit_invoice_date_til)?.hint =
                        v.context.getString(R.string.devis_date_label)

                    v.findViewById<TextInputLayout>(R.id.deposit_invoice_amount_til)?.hint =
                        v.context.getString(R.string.devis_amount_label)

                }
                else -> {
                    v.findViewById<TextInputLayout>(R.id.deposit_beneficiary_til)?.visibility =
                        View.VISIBLE
                    v.findViewById<TextInputLayout>(R.id.deposit_invoice_date_til)?.visibility =
                        View.GONE
                    v.findViewById<TextInputLayout>(R.id.deposit_invoice_amount_til)?.visibility =
                        View.GONE
                }
            }

            // The number shown is item.position plus one, so the item with position 0 is titled as
            // treatment 1.
            v.findViewById<TextView>(R.id.treatment_title)?.text =
                v.context.getString(R.string.treatment_number, (item.position + 1))

            v.findViewById<View>(R.id.layout_delete)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // layoutPosition is read at click time, not at bind time, so it follows any
                    // move of the row since it was bound.
                    listener?.onDeleteClick(item, layoutPosition)
                }
            })

            val beneficiaryET = v.findViewById<TextInputEditText>(R.id.deposit_beneficiary_edit_text)
            beneficiaryET?.let {
				if (canCheck) {
					val beneficiaryLayout =
						v.findViewById<TextInputLayout>(R.id.deposit_beneficiary_til)

					// The error is computed from the stored first name, and the field is filled
					// with that name in both outcomes.
					checkBenificiary(item.beneficiary?.firstName)?.let {
                        setErrorValidatingState(v.context, beneficiaryLayout, it)
						beneficiaryET.setText(item.beneficiary?.firstName)
                    } ?: kotlin.run {
                        disableError(beneficiaryLayout)
						beneficiaryET.setText(item.beneficiary?.firstName)
                    }

                } else {
                    beneficiaryET.setText( item.beneficiary?.firstName)
                }
                // Bind never reads text back from this field. The beneficiary changes only through
                // the listener's handling of this click.
                beneficiaryET.setOnClickListener {
                    listener?.onBeneficiaryClick(item, layoutPosition)
                }
            }

            // These are the same three types whose date and amount fields were made visible above.
            // docType is fixed for the adapter, so every row takes the same branch.
            if (docType == TypeDoc.FACTUREMEDECINEDOUCE
                || docType == TypeDoc.DEVIS
                || docType == TypeDoc.FACTURE
            ) {

				val dateET = v.findViewById<TextInputEditText>(R.id.deposit_invoice_date_edit_text)
				dateET?.let {
					if (canCheck) {
						val dateLayout =
							v.findViewById<TextInputLayout>(R.id.deposit_invoice_date_til)

						// A quote (DEVIS) must fall within the last six months, and other invoices
						// within the last two years. Both checks reject dates after now.
						val error = if (docType == TypeDoc.DEVIS)
							checkDevisDate(item.invoiceDate)
						else
							checkInvoiceDate(item.invoiceDate)

						error?.let {
							setErrorValidatingState(v.context, dateLayout, it)
							dateET.setText(item.invoiceDate?.toBirthDate(v.context))
						} ?: kotlin.run {
							disableError(dateLayout)
                            dateET.setText(
								item.invoiceDate?.toBirthDate(v.context)
                            )
                        }

                    } else {
						dateET.setText( item.invoiceDate?.toBirthDate(v.context))
                    }
                    dateET.setOnClickListener {
                        listener?.onDateClick(item, layoutPosition)
                    }
                }

                val invoiceAmountET = v.findViewById<TextInputEditText>(R.id.deposit_invoice_amount_edit_text)
                invoiceAmountET?.let {
                    val invoiceAmounttLayout = v.findViewById<TextInputLayout>(R.id.deposit_invoice_amount_til)
                    // The old watcher must be removed before setText, because otherwise filling
                    // the field would fire it and report the new text against the previous item
                    // and position.
                    amountWatcher?.let { old -> invoiceAmountET.removeTextChangedListener(old) }
                    if (canCheck) {
                        checkAmount(item.invoiceAmount)?.let {
                            setErrorValidatingState(v.context, invoiceAmounttLayout, it)
                            invoiceAmountET.setText(item.invoiceAmount)
                        } ?: kotlin.run {
                            disableError(invoiceAmounttLayout)
                            invoiceAmountET.setText(item.invoiceAmount)
                        }
                    } else {
                        invoiceAmountET.setText( item.invoiceAmount)
                    }
                    val watcher = object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
							// Fires on every change, including each keystroke, with the field's
							// raw text. item.invoiceAmount is not updated here, so a later rebind
							// shows whatever the listener stored in the item.
							listener?.onAmoutChanged(item, layoutPosition, "${invoiceAmountET.text}")
                            if (canCheck) {
								checkAmount("${invoiceAmountET.text}")?.let {
                                    setErrorValidatingState(v.context, invoiceAmounttLayout, it)
                                } ?: kotlin.run {
                                    disableError(invoiceAmounttLayout)
                                }
                            }
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                    }
                    amountWatcher = watcher
                    // The watcher is added after setText, so filling the field during bind does
                    // not itself call onAmoutChanged.
                    invoiceAmountET.addTextChangedListener(watcher)
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    @StringRes
    private fun checkInvoiceDate(invoiceDate: DateTime?): Int? {
        if (invoiceDate == null) {
            return R.string.form_should_not_be_blank
        } else if (invoiceDate < DateTime.now().minusYears(2)) {
            return R.string.deposit_form_error_date_before
        } else if (invoiceDate.isAfterNow) {
            return R.string.deposit_form_error_date_after
        }

        return null
    }

    @SuppressLint("SimpleDateFormat")
    @StringRes
    private fun checkDevisDate(devisDate: DateTime?): Int? {
        if (devisDate == null) {
            return R.string.form_should_not_be_blank
        } else if (devisDate < DateTime.now().minusMonths(6)) {
            return R.string.deposit_form_error_devis_date_before
        } else if (devisDate.isAfterNow) {
            return R.string.deposit_form_error_devis_date_after
        }

        return null
    }

    @StringRes
    private fun checkAmount(invoiceAmount: String?): Int? {
        if ((invoiceAmount.isNullOrEmpty())) {
            return R.string.form_should_not_be_blank
        } else {
            invoiceAmount.toDoubleOrNull()?.let {
                if (it <= 0)
                    return R.string.form_invoice_invalid
            } ?: return R.string.form_invoice_invalid
        }

        return null
    }

    private fun setErrorValidatingState(
        context: Context,
        layout: TextInputLayout,
        @StringRes error: Int
    ) {
        // disableError resets both the flag and the text, so the two functions together fully
        // toggle a field's error state on each bind or edit.
        layout.isErrorEnabled = true
        layout.error = context.getString(error)
    }

    private fun disableError(layout: TextInputLayout) {
        layout.isErrorEnabled = false
        layout.error = null
    }
}
