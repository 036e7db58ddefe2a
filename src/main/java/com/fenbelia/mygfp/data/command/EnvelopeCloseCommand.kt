package com.fenbelia.mygfp.data.command

/**
 * status defaults to EnvelopeStatus.READY.v, so only id must be supplied.
 */
data class EnvelopeCloseCommand(val id: Int, val status: Int = EnvelopeStatus.READY.v)
