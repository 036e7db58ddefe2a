/*
 * Bundles affiliations into one Parcelable value for passing between components.
 */
package com.fenbelia.mygfp.data.model.affiliation

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AffiliationList(
    val affiliations: List<Affiliation>
) : Parcelable
