/*
 * Epoxy model that shows one ItemForwardScreen as a row with icon, title and subtitle, and reports
 * taps through ForwardScreenCallback. Holder looks up the views once. bind fills them and sets the
 * click listener, and unbind clears it.
 */
package com.fenbelia.mygfp.app.common

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R

abstract class ForwardScreenModelController :
    EpoxyModelWithHolder<ForwardScreenModelController.Holder>() {

  var screen: ItemForwardScreen? = null
  var callback: ForwardScreenCallback? = null

  override fun bind(holder: Holder) {
    super.bind(holder)

    // With a null screen, the holder views keep whatever they showed before.
    screen?.also { screen ->
      holder.title.setText(screen.title)
      holder.subtitle.setText(screen.subtitle)
      holder.icon.setImageResource(screen.icon)

      // callback is read at click time, so a callback assigned after bind is still used.
      holder.view.setOnClickListener { callback?.onScreenSelected(screen) }
    }
  }

  override fun unbind(holder: Holder) {
    super.unbind(holder)
    // Dropping the listener keeps a recycled view from reporting this model's screen.
    holder.view.setOnClickListener(null)
  }

  inner class Holder : EpoxyHolder() {

    lateinit var view: View
    lateinit var icon: ImageView
    lateinit var subtitle: TextView
    lateinit var title: TextView

    override fun bindView(itemView: View) {
      view = itemView
      icon = itemView.findViewById(R.id.intermediate_deposit_icon)
      subtitle = itemView.findViewById(R.id.intermediate_deposit_subtitle)
      title = itemView.findViewById(R.id.intermediate_deposit_title)
    }
  }
}
