package com.fenbelia.mygfp.data.command

/**
 * Codes start at 1, so code never equals ordinal; send code as the numeric status.
 */
enum class EnvelopeStatus(val code: Int){
	CREATED(1), READY(2), IN_PROCESS(3), FAILED(4), FINISHED(5)
}
