package com.fenbelia.mygfp.data.command

/**
 * Codes start at 1, so v never equals ordinal; send v as the numeric status.
 */
enum class EnvelopeStatus(val v: Int){
	CREATED(1), READY(2), IN_PROCESS(3), FAILED(4), FINISHED(5)
}
