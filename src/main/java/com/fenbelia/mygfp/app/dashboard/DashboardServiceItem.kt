/*
 * One dashboard tile; notifCount above zero shows a badge.
 */
package com.fenbelia.mygfp.app.dashboard

data class DashboardServiceItem(
    val screenName: String,
    val icon: Int,
    val label: Int,
    val background: BackgroundType,
    val notifCount: Int = 0
)
