/*
 * Renders ApiTpCardInformations rows showing the holder name and a start-to-end validity period,
 * diffing submitted lists through the model's DIFF_CALLBACK and forwarding row taps to an optional
 * TpCardListener.
 */
package com.fenbelia.mygfp.app.tpcard.common.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardInformations

/**
 * With no listener, row taps are ignored.
 */
class TpCardAdapter(
    private val listener: TpCardListener? = null
) : ListAdapter<ApiTpCardInformations, TpCardAdapter.ViewHolder>(ApiTpCardInformations.DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_tp_card_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null item is skipped, so the holder keeps its previous content.
        getItem(position)?.let { holder.bind(it) }
    }

    inner class ViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {

        fun bind(item: ApiTpCardInformations) {
            v.findViewById<TextView>(R.id.tpCardName)?.text = item.cardHolderName
            v.findViewById<TextView>(R.id.tpValidityPeriod)?.text =
                    v.context.getString(
                        R.string.tp_card_validity_period,
                        item.startValidationDate,
                        item.endValidationDate
                    )
            // Rebinding replaces the listener, so a recycled row reports its current item, and the
            // position is read at tap time rather than at bind time.
            v.setOnClickListener { listener?.onClick(item, adapterPosition) }
        }

    }
}
