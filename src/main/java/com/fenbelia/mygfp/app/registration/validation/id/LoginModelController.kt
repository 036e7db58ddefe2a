/*
 * Epoxy row model that shows one login in the simple_list_item layout and reports taps on the
 * whole row.
 */
package com.fenbelia.mygfp.app.registration.validation.id

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R

@EpoxyModelClass(layout = R.layout.simple_list_item)
abstract class LoginModelController : EpoxyModelWithHolder<LoginModelController.Holder>() {

    @EpoxyAttribute
    lateinit var login : String

    @EpoxyAttribute
    var callback : LoginCallback? = null


    /**
     * Each bind replaces the row's click listener, so a recycled view reports this model's login;
     * a null callback makes taps do nothing.
     */
    override fun bind(holder: Holder) {
        holder.login.text = login
        holder.view.setOnClickListener {
            callback?.onItemSelected(login)
        }
    }

    /**
     * Caches the row view and its label once per view.
     */
    inner class Holder : EpoxyHolder() {

        lateinit var view : View
        lateinit var login: TextView

        override fun bindView(itemView: View) {
            view = itemView
            login = itemView.findViewById(R.id.simple_list_label)
        }
    }
}
