/*
 * Parcelable Gson wrapper that reads the JSON "healthcareProfessionals" array into professionals.
 */
package com.fenbelia.mygfp.data.model.profinder

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProfessionalList(
    @SerializedName("healthcareProfessionals")
    val professionalList: List<Professional>
) : Parcelable
