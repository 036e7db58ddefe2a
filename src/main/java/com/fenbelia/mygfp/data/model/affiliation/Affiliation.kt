/*
 * Describes one company affiliation and category, passed as a Parcelable; outgoing date and reason
 * default to null.
 */
package com.fenbelia.mygfp.data.model.affiliation

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Affiliation(
    val companyId: Long,
    val categoryId: String,
    val companyLabel: String,
    val categoryLabel: String?,
    val incomingDate: String?,
    val outgoingDate: String? = null,
    val outReason: String? = null
) : Parcelable
