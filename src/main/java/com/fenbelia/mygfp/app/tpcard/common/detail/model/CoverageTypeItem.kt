/*
 * Wraps an AppCoverageType in one of two variants, CoverageTypeItemPharm or
 * CoverageTypeItemNormal, so a list can tell the two kinds of row apart. It also supplies a
 * DiffUtil callback for lists of these wrappers.
 */
package com.fenbelia.mygfp.app.tpcard.common.detail.model

import androidx.recyclerview.widget.DiffUtil

sealed class CoverageTypeItem {
    data class CoverageTypeItemPharm(val coverage: AppCoverageType) : CoverageTypeItem()
    data class CoverageTypeItemNormal(val coverage: AppCoverageType) : CoverageTypeItem()
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CoverageTypeItem>() {
            override fun areItemsTheSame(
                oldItem: CoverageTypeItem,
                newItem: CoverageTypeItem
            ): Boolean {
                // Two items match only when both are the same variant and their wrapped coverage
                // is equal; a Pharm and a Normal wrapping the same coverage give false.
                return if (oldItem is CoverageTypeItemPharm && newItem is CoverageTypeItemPharm) {
                    oldItem.coverage == newItem.coverage
                } else if (oldItem is CoverageTypeItemNormal && newItem is CoverageTypeItemNormal) {
                    oldItem.coverage == newItem.coverage
                } else false
            }

            override fun areContentsTheSame(
                oldItem: CoverageTypeItem,
                newItem: CoverageTypeItem
            ): Boolean {
                // Applies the same variant-and-coverage test as areItemsTheSame, so an item that
                // passes that check always passes this one too.
                return if (oldItem is CoverageTypeItemPharm && newItem is CoverageTypeItemPharm) {
                    oldItem.coverage == newItem.coverage
                } else if (oldItem is CoverageTypeItemNormal && newItem is CoverageTypeItemNormal) {
                    oldItem.coverage == newItem.coverage
                } else false
            }
        }
    }
}
