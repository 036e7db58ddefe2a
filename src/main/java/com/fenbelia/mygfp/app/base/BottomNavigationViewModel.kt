/*
 * Turns bottom bar selections into Cicerone replaceScreen calls whose keys match the tab fragment
 * tags the activity's navigator switches on, and turns back into router.exit.
 */
package com.fenbelia.mygfp.app.base

import androidx.lifecycle.ViewModel
import ru.terrakok.cicerone.Router

class BottomNavigationViewModel(private val router: Router) : ViewModel() {

    fun onProfileSelected() {
        router.replaceScreen("profile_tab_screen")
    }

    fun onRefundSelected() {
        router.replaceScreen("refund_tab_screen")
    }

    fun onProFinderSelected() {
        router.replaceScreen("pro_finder_tab_screen")
    }

    fun onDashboardSelected() {
        router.replaceScreen("dashboard_tab_screen")
    }

    fun onBackPressed() {
        router.exit()
    }
}
