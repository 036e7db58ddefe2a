/*
 * Pairs file name and content with the id, JSON-keyed as "envelope".
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

data class EnvelopeFileCommand(
	@field:SerializedName("envelope")
	val id: Int,

	val fileContent: String,
	val fileName: String
)
