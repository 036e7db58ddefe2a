/*
 * Picks how a dashboard tile is painted: each getter returns the shared service drawable when
 * decli exactly equals SHAM, and a color resource for that tile kind otherwise.
 */
package com.fenbelia.mygfp.app.dashboard

import com.fenbelia.mygfp.R

/**
 * Both variants hold resource ids, not resolved values; the view item resolves them against a
 * context when binding.
 */
sealed class BackgroundType {
    data class Drawable(val drawable: Int) : BackgroundType()
    data class Color(val color: Int) : BackgroundType()

    companion object {
        private const val SHAM = "sham"

        /**
         * For example, getDepositType("sham") gives Drawable(background_item_service), while any
         * other value such as "Sham" gives Color(dashboard_deposit).
         */
        fun getDepositType(decli: String): BackgroundType =
            when (decli) {
                SHAM -> Drawable(R.drawable.background_item_service)
                else -> Color(R.color.dashboard_deposit)
            }

        fun getTpCardType(decli: String): BackgroundType =
            when (decli) {
                SHAM -> Drawable(R.drawable.background_item_service)
                else -> Color(R.color.dashboard_tp_card)
            }

        fun getContactType(decli: String): BackgroundType =
            when (decli) {
                SHAM -> Drawable(R.drawable.background_item_service)
                else -> Color(R.color.dashboard_contact)
            }

        fun getMedicalType(decli: String): BackgroundType =
            when (decli) {
                SHAM -> Drawable(R.drawable.background_item_service)
                else -> Color(R.color.dashboard_medical_request)
            }
    }
}
