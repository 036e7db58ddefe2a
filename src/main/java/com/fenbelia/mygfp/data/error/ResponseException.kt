/*
 * Base exception that keeps the failed HTTP response for callers to inspect.
 */
package com.fenbelia.mygfp.data.error

import retrofit2.Response

open class ResponseException(private val response: Response<*>) : RuntimeException() {

    /** HTTP response. */
    fun response(): Response<*> {
        return response
    }

}
