/*
 * Gson model mapping the "validationType" JSON field to a single string.
 */
package com.fenbelia.mygfp.data.model.registration

import com.google.gson.annotations.SerializedName

data class RegistrationValidationType(@SerializedName("validationType") val type: String)
