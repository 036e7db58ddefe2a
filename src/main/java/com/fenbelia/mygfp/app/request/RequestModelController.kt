/*
 * Describes one request row for Epoxy, which generates RequestModelController_ with setters for
 * the annotated attributes. The Holder looks up the row's views once. bind fills in the title and
 * subtitle from vo and sets a click listener that calls callback. unbind removes the listener.
 */
package com.fenbelia.mygfp.app.request

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.request.vo.RequestVo

@EpoxyModelClass
abstract class RequestModelController : EpoxyModelWithHolder<RequestModelController.Holder>() {

	@EpoxyAttribute
	lateinit var vo: RequestVo

	@EpoxyAttribute
	var callback: RequestListCallback? = null

	override fun bind(holder: Holder) {
		with(holder) {
			title.setText(vo.title)
			subTitle.setText(vo.subTitle)
			view.setOnClickListener {
				callback?.onRequestSelected(vo)
			}
		}

	}

	override fun unbind(holder: Holder) {
		// Clearing the listener stops a recycled row view from reporting a vo it no longer shows.
		holder.view.setOnClickListener(null)
	}

	inner class Holder : EpoxyHolder() {
		lateinit var view: View
		lateinit var title: TextView
		lateinit var subTitle: TextView
		override fun bindView(itemView: View) {
			view = itemView
			title = itemView.findViewById(R.id.request_title)
			subTitle = itemView.findViewById(R.id.request_subtitle)
		}
	}
}
