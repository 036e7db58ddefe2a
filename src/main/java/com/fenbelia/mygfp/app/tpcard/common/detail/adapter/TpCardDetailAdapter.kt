/*
 * Shows one expandable card per person on a third-party payment card. Each row fills in the
 * beneficiary fields and footer, then builds a nested list of coverages, which the nested adapter
 * draws with a pharmacy or a normal row layout. The expanded state is kept on the item itself, not
 * on the view holder, so a recycled view is redrawn from the data of whichever item it is now
 * bound to.
 */
package com.fenbelia.mygfp.app.tpcard.common.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.tpcard.common.detail.model.AppOnePersonDetail
import com.fenbelia.mygfp.app.tpcard.common.detail.model.CoverageTypeItem

import kotlinx.android.synthetic.main.item_tp_card_display_one_person.view.*

class TpCardDetailAdapter : ListAdapter<AppOnePersonDetail, TpCardDetailAdapter.ViewHolder>(AppOnePersonDetail.DIFF_CALLBACK) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tp_card_display_one_person, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // A null item leaves the recycled view showing whatever it held before.
        item?.let { holder.bind(it) }
    }

    inner class ViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {

        fun bind(item: AppOnePersonDetail) {
            val beneficiary = item.cardBeneficiary
            // The name view is looked up by an id from a different resource class, not through a
            // synthetic property. If no view has that id, the name is left unset.
            v.findViewById<TextView>(fr.gan.gansante.R.id.name)?.text = beneficiary.beneficiary
            v.ssCode?.text = beneficiary.ssNumber
            v.birthdayDate?.text = beneficiary.birthDate

            v.footer?.text = item.footer

            // A new nested adapter is created on every bind, so the coverage list is rebuilt from
            // scratch rather than diffed against the list this view showed before.
            val detailAdapter = TpCardOnePersonDetailAdapter()
            v.recyclerViewOnePersonDetail?.adapter = detailAdapter

            // Pharmacy coverages get their own row layout
            detailAdapter.submitList(item.appCoverage.map {
                if (it.code == "PHAR") {
                    CoverageTypeItem.CoverageTypeItemPharm(it)
                } else {
                    CoverageTypeItem.CoverageTypeItemNormal(it)
                }
            })

            // Every bind draws the row from item.isExpand. The click flips the flag
            // and redraws from it.
            updateArrow(item.isExpand, v)
            v.setOnClickListener {
                // The flag is changed on the list item itself, so the state lasts across rebinds
                // for as long as the same object stays in the list.
                item.isExpand = !item.isExpand
                updateArrow(item.isExpand, v)
            }
        }

    }

    // Flipping scaleY to -1 turns the arrow upside down. When expanded, the top-border background
    // pairs with the visible bottom section; when collapsed, the fully bordered background stands
    // alone.
    private fun updateArrow(isExpand: Boolean, v: View) {
        if (isExpand) {
            v.expand?.scaleY = 1f
            v.mainLayout?.background = ContextCompat.getDrawable(v.context, R.drawable.background_white_with_border_top)
            v.bottomLayout?.isVisible = true
        } else {
            v.expand?.scaleY = -1f
            v.mainLayout?.background = ContextCompat.getDrawable(v.context, R.drawable.background_white_with_border)
            v.bottomLayout?.isGone = true
        }
    }
}
