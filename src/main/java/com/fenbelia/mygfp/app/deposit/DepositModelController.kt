/*
 * Epoxy row for one deposit form, with the generated DepositModelController_ subclass filling the
 * two attributes. Bind writes the beneficiary's first name and the document type label, then
 * switches on the wrapper's view state. Success shows a valid icon, error shows an error icon,
 * loading shows a spinner in place of the icon, and any other state shows an arrow. Only the error
 * and default states make the row tappable, and a tap sends the form to the callback's goToDetail.
 */
package com.fenbelia.mygfp.app.deposit

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.deposit.vo.DepositFormWrapper

@EpoxyModelClass
abstract class DepositModelController : EpoxyModelWithHolder<DepositModelController.Holder>() {


    @EpoxyAttribute
    lateinit var depositForm: DepositFormWrapper

    @EpoxyAttribute
    var callback: DepositCallback? = null


    override fun bind(holder: Holder) {
        holder.beneficiary.text = depositForm.depositForm.beneficiary.firstName
        holder.type.text = depositForm.depositForm.documentType.typeLabel
        val viewState = depositForm.viewState
        when (viewState) {
            is StateSuccess<*> -> {
                holder.imageView.isVisible = true
                holder.loading.hide()
                holder.imageView.setImageResource(R.drawable.ic_send_valid)
                // Clears any listener left from an earlier bind, since rows are recycled.
                holder.view.setOnClickListener(null)
            }
            is StateError -> {
                holder.imageView.isVisible = true
                holder.loading.hide()
                holder.imageView.setImageResource(R.drawable.ic_erro_send)
                holder.view.setOnClickListener {
                    callback?.goToDetail(depositForm.depositForm)
                }
            }
            is StateLoading -> {
                // The icon is made invisible rather than gone, so it keeps its space and the row
                // does not shift while the spinner shows.
                holder.imageView.isInvisible = true
                holder.loading.show()
                holder.view.setOnClickListener(null)
            }
            else -> {
                holder.imageView.isVisible = true
                holder.loading.hide()
                holder.view.setOnClickListener {
                    callback?.goToDetail(depositForm.depositForm)
                }
                holder.imageView.setImageResource(R.drawable.ic_right_arrow)
            }
        }
    }

    override fun unbind(holder: Holder) {
        // Detaches the listener so a recycled row cannot open this form.
        holder.view.setOnClickListener(null)
    }


    inner class Holder : EpoxyHolder() {
        lateinit var view: View
        lateinit var beneficiary: TextView
        lateinit var type: TextView
        lateinit var imageView: ImageView
        lateinit var loading: ContentLoadingProgressBar
        /**
         * Looks up the row's views once when the holder is created, and bind reuses them.
         */
        override fun bindView(itemView: View) {
            view = itemView
            beneficiary = itemView.findViewById(R.id.deposit_beneficiary)
            type = itemView.findViewById(R.id.deposit_type)
            imageView = itemView.findViewById(R.id.request_arrow)
            loading = itemView.findViewById(fr.gan.gansante.R.id.loadingBar)
        }
    }
}
