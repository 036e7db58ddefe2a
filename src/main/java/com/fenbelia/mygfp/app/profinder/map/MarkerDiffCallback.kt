/*
 * Tells DiffUtil how old and new marker lists differ, matching markers by coordinates.
 */
package com.fenbelia.mygfp.app.profinder.map

import androidx.recyclerview.widget.DiffUtil

class MarkerDiffCallback (val oldList: List<MarkerData>, val newList: List<MarkerData>): DiffUtil.Callback(){
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Two markers at the same coordinates count as one item.
        return newList[newItemPosition].latLng == oldList[oldItemPosition].latLng
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Data class equality compares all five fields, so toggling isSelected counts as a change.
        return newList[newItemPosition] == oldList[oldItemPosition]
    }

}
