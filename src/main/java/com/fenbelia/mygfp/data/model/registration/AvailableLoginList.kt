/*
 * Gson model holding the login strings from the "logins" JSON array.
 */
package com.fenbelia.mygfp.data.model.registration

import com.google.gson.annotations.SerializedName

data class AvailableLoginList(@SerializedName("logins") val list: List<String>)
