/*
 * Gson wrapper mapping the JSON "healthcareProfessionTypes" array to profession types.
 */
package com.fenbelia.mygfp.data.model.profinder

import com.google.gson.annotations.SerializedName

data class ProfessionTypeList(
    @SerializedName(value = "healthcareProfessionTypes")
    val list: List<ProfessionType>
)
