/*
 * Gson writes postalCode under the key zipCode, while code keeps its own name.
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

data class ProfessionalCommand(
    @SerializedName("zipCode") val postalCode: String,
    val code: String
)
