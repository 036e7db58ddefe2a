/*
 * Shows one person's coverages in two row layouts. getItemViewType maps each item subtype to a
 * layout id, onCreateViewHolder maps that id back to a holder subtype, and onBindViewHolder casts
 * the item to match the holder. These three mappings must stay in step. Pharmacy rows turn a
 * three-part rate value into percentages, and normal rows show the value as given.
 */
package com.fenbelia.mygfp.app.tpcard.common.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.tpcard.common.detail.model.AppCoverageType
import com.fenbelia.mygfp.app.tpcard.common.detail.model.CoverageTypeItem

import kotlinx.android.synthetic.main.item_tp_card_display_one_person_detail_pharma.view.*

class TpCardOnePersonDetailAdapter : ListAdapter<CoverageTypeItem, TpCardOnePersonDetailAdapter.ViewHolder>(CoverageTypeItem.DIFF_CALLBACK) {

    // The layout resource id doubles as the view type. The when covers every subtype of the sealed
    // class, so it needs no else branch.
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is CoverageTypeItem.CoverageTypeItemPharm -> R.layout.item_tp_card_display_one_person_detail_pharma
            is CoverageTypeItem.CoverageTypeItemNormal -> R.layout.item_tp_card_display_one_person_detail
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than the two layout ids throws, which can only happen if
        // getItemViewType starts returning a different value.
        return when (viewType) {
            R.layout.item_tp_card_display_one_person_detail_pharma -> {
                val view = inflater.inflate(R.layout.item_tp_card_display_one_person_detail_pharma, parent, false)
                ViewHolder.PharmaViewHolder(view)
            }
            R.layout.item_tp_card_display_one_person_detail -> {
                val view = inflater.inflate(R.layout.item_tp_card_display_one_person_detail, parent, false)
                ViewHolder.NormalViewHolder(view)
            }
            else -> throw Exception("unknown viewType : $viewType")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        item?.let {
            // Each cast holds only because the holder was created from this same item's view type.
            // Mismatched mappings would throw a ClassCastException here.
            when (holder) {
                is ViewHolder.PharmaViewHolder -> holder.bind((it as CoverageTypeItem.CoverageTypeItemPharm).coverage)
                is ViewHolder.NormalViewHolder -> holder.bind((it as CoverageTypeItem.CoverageTypeItemNormal).coverage)
            }
        }
    }


    sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        class PharmaViewHolder(private val v: View) : ViewHolder(v) {

            fun bind(item: AppCoverageType) {
                // The label falls back to the code when it is null. The approved networks fill the
                // format's second argument.
                v.label?.text = v.context.getString(R.string.tp_card_one_person_detail, item.label ?: item.code, item.approvedProfessionalNetworks)

                // A value of three '/'-separated rates is shown as percentages
                val params = item.value.split('/')
                // Any count other than three parts, including a value with no '/' or an empty
                // value, falls through to the raw-text branch.
                if (params.size == 3) {
                    // Each part is trimmed and scaled to a whole percent, for example "0.5 /
                    // 0.25/1" gives 50, 25 and 100. toInt truncates toward zero, and a part that
                    // is not a number throws a NumberFormatException.
                    val c1 = (params[0].trim().toFloat() * 100).toInt()
                    val c2 = (params[1].trim().toFloat() * 100).toInt()
                    val c3 = (params[2].trim().toFloat() * 100).toInt()

                    // The summary field shows all three percentages together, and each c field
                    // below repeats one of them.
                    v.value?.text = v.context.getString(R.string.tp_card_one_person_detail_pharma_total, c1, c2, c3)
                    v.c1_value?.isVisible = true
                    v.c2_value?.isVisible = true
                    v.c3_value?.isVisible = true
                    // Three rates fill c1 to c3; c4 has no rate of its own.
                    v.c4_value?.isGone = true
                    v.c1_value?.text = v.context.getString(R.string.tp_card_one_person_detail_pharma_pc, c1)
                    v.c2_value?.text = v.context.getString(R.string.tp_card_one_person_detail_pharma_pc, c2)
                    v.c3_value?.text = v.context.getString(R.string.tp_card_one_person_detail_pharma_pc, c3)
                } else {
                    v.value?.text = item.value

                    // All four rate fields are hidden explicitly because a recycled holder may
                    // still show fields from an earlier three-rate bind.
                    v.c1_value?.isGone = true
                    v.c2_value?.isGone = true
                    v.c3_value?.isGone = true
                    v.c4_value?.isGone = true
                }
            }
        }

        class NormalViewHolder(private val v: View) : ViewHolder(v) {

            fun bind(item: AppCoverageType) {
                v.label?.text = v.context.getString(R.string.tp_card_one_person_detail, item.label ?: item.code, item.approvedProfessionalNetworks)
                // Normal rows show the value as is, with no splitting.
                v.value?.text = item.value
            }
        }
    }
}
