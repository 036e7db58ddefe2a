package com.fenbelia.mygfp.data.model.token

import com.google.gson.annotations.SerializedName

/**
 * Access token information
 */
data class AccessToken(@SerializedName("access_token") val token: String,
                       @SerializedName("refresh_token") val refreshToken: String?,
                       @SerializedName("expires_in") val expiresIn: Long,
                       @SerializedName("token_type") val tokenType: String?)
