/*
 * Turns a list of service items into one Epoxy model each, sharing a single click callback.
 */
package com.fenbelia.mygfp.app.dashboard

import com.airbnb.epoxy.TypedEpoxyController

class DashboardController(
    private val callback: ((DashboardServiceItem) -> Unit)? = null
) : TypedEpoxyController<List<DashboardServiceItem>>() {

    override fun buildModels(data: List<DashboardServiceItem>?) {
        // A null list builds nothing; ids join label and count, so a count change gives a new id.
        data?.forEach {
            DashboardServiceViewItem(it, callback)
                .id("${it.label}:${it.notifCount}")
                .addTo(this)
        }
    }
}
