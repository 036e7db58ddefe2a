/*
 * An Epoxy list row for one hospitalization type. Holder caches the row view and its label, and
 * bind() shows the type's label and forwards taps to callback.
 */
package com.fenbelia.mygfp.app.hospitalizationkind

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType

abstract class HospitalizationTypeModelController :
  EpoxyModelWithHolder<HospitalizationTypeModelController.Holder>() {

  /**
   * Must be set before bind() runs, or reading it throws.
   */
  lateinit var type: HospitalizationType
  var callback: HospitalizationTypeCallback? = null

  override fun bind(holder: Holder) {
    holder.name.text = type.typeLabel
    // Taps are ignored while callback is null.
    holder.view.setOnClickListener { callback?.onTypeSelected(type) }
  }

  inner class Holder : EpoxyHolder() {

    lateinit var view: View
    lateinit var name: TextView

    override fun bindView(itemView: View) {
      this.view = itemView
      this.name = itemView.findViewById(R.id.simple_list_label)
    }
  }
}
