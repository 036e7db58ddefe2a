/*
 * Nullable refresh token, which Gson writes under the key refresh_token.
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

data class RevokeTokenCommand(@SerializedName("refresh_token") val refreshToken: String?)
