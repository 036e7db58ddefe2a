/*
 * Parcelable holder of the professionals to plot and an optional selected one, which defaults to
 * null, so it can travel in a Bundle.
 */
package com.fenbelia.mygfp.app.profinder.map

import android.os.Parcelable
import com.fenbelia.mygfp.data.model.profinder.Professional
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProfessionalMapVo(
    val professionals: List<Professional>,
    val professionalSelected: Professional? = null
) : Parcelable
