/*
 * Pairs an ApiError with the HTTP status code of its response.
 */
package com.fenbelia.mygfp.data.error

data class ApiErrorWrapper(val error: ApiError,
val statusCode: Int?)
