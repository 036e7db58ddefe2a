/*
 * Holds a login and password; Gson writes grandType under the key grant_type, defaulting to
 * PASSWORD.
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

data class LoginCommand(val login: String, val password: String, @SerializedName("grant_type") val grandType: String = "PASSWORD")
