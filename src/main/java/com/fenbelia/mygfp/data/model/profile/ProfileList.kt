/*
 * Wraps the profiles that Gson reads from the JSON "profiles" key.
 */
package com.fenbelia.mygfp.data.model.profile

import com.google.gson.annotations.SerializedName

data class ProfileList(
    @SerializedName(value = "profiles")
    val list: List<Profile>
)
