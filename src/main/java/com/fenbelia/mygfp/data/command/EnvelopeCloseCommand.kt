package com.fenbelia.mygfp.data.command

/**
 * status defaults to EnvelopeStatus.READY.code, so only id must be supplied.
 */
data class EnvelopeCloseCommand(val id: Int, val status: Int = EnvelopeStatus.READY.code)
