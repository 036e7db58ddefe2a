/*
 * Epoxy model that shows one entry's label in a TextView and reports taps on it to the callback.
 * Epoxy calls bind when a row is shown and unbind when it is recycled. The holder looks up the
 * label view once per inflated row.
 */
package com.fenbelia.mygfp.app.simplelist

import android.view.View
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R

@EpoxyModelClass(layout = R.layout.list_item_simple_list)
abstract class SimpleListModelController : EpoxyModelWithHolder<SimpleListModelController.Holder>() {
    @EpoxyAttribute
    lateinit var simpleVo: SimpleListVo

    @EpoxyAttribute
    var callback: SimpleListCallback? = null

    override fun bind(holder: Holder) {
        // The Int overload of setText treats the label as a string resource id.
        holder.label.setText(simpleVo.label)

        holder.label.setOnClickListener {
            callback?.onItemSelected(simpleVo)
        }
    }

    override fun unbind(holder: Holder) {
        // Clearing the listener keeps a recycled row from firing the previous entry's callback.
        holder.label.setOnClickListener(null)
    }

    inner class Holder : EpoxyHolder() {
        lateinit var label: TextView

        override fun bindView(itemView: View) {
            label = itemView.findViewById(R.id.simple_list_label)
        }
    }
}
