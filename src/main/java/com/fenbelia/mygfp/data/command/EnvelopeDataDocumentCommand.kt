/*
 * Holds type, family position and optional billing fields for one envelope; Gson maps id to the
 * JSON key "envelope".
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

data class EnvelopeDataDocumentCommand(
	@field:SerializedName("envelope")
	val id: Int,

	val typeCode: String,
	val familyPosition: Int,

	val subTypeCode: String? = null,
	val billingDate: String? = null,
	val amount: String? = null,
	val professionalId: String? = null
)
