/*
 * Epoxy model that shows one contact theme as a list row and sends its taps to the callback,
 * picking the callback method by whether the theme has subtheme codes.
 */
package com.fenbelia.mygfp.app.theme

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.contact.ContactTheme

@EpoxyModelClass(layout = R.layout.view_simple_list_item)
abstract class ContactThemeModelController : EpoxyModelWithHolder<ContactThemeModelController.Holder>() {
	@EpoxyAttribute
	var callback: ContactThemeCallback? = null
	@EpoxyAttribute
	var theme: ContactTheme? = null

	override fun bind(holder: Holder) {
		holder.label.text = theme?.themeLabel
		theme?.run {
			// A null or empty subThemeCodes list counts as a leaf, so the row hides its arrow and
			// reports onThemeSelected.
			if (!subThemeCodes.isNullOrEmpty()) {
				holder.view.setOnClickListener { callback?.onSubThemeSelected(this) }
				holder.arrow.visibility = View.VISIBLE
			} else {
				holder.view.setOnClickListener { callback?.onThemeSelected(this) }
				holder.arrow.visibility = View.GONE
			}
		}
	}

	override fun unbind(holder: Holder) {
		// Bind sets no listener when theme is null, so clearing here stops a recycled row from
		// reporting a tap for an earlier theme.
		holder.view.setOnClickListener(null)
	}

	inner class Holder : EpoxyHolder() {
		lateinit var label: TextView
		lateinit var arrow: ImageView
		lateinit var view: View
		override fun bindView(itemView: View) {
			view = itemView
			label = itemView.findViewById(R.id.simple_list_label)
			arrow = itemView.findViewById(R.id.item_contact_arrow)
		}
	}
}
