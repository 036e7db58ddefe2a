/*
 * Holds contact data for an envelope; Gson writes id under the key envelope and other properties
 * under their own names.
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

data class EnvelopeDataContactCommand(
    @SerializedName("envelope") val id: Int,
    val comments: String,
    val familyPosition: Int,
    val type: String? = null,
    val theme: String? = null,
    val emailSubject: String? = null,
    val subTheme: String? = null
)
