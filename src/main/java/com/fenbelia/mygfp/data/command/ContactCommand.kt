/*
 * Holds a contact message for Gson serialization, with subject written under the JSON key
 * emailSubject.
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

/**
 * Only comments must be supplied; every other property defaults to null.
 */
data class ContactCommand(
    @SerializedName("emailSubject") val subject: String? = null,
    @SerializedName("comments") val comments: String,
    @SerializedName("fileContent") val fileContent: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("theme") val theme: String? = null,
    @SerializedName("subTheme") val subTheme: String? = null,
    @SerializedName("fileName") val fileName: String? = null,
)
