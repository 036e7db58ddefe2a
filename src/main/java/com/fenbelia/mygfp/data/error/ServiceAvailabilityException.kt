/*
 * Signals a server failure, carrying the server_error string resource by default.
 */
package com.fenbelia.mygfp.data.error

import com.fenbelia.mygfp.R

data class ServiceAvailabilityException(val messageError: Int = R.string.server_error) : RuntimeException()
