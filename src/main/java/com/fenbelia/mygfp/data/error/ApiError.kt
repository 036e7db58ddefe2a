/*
 * Holds an error message key with the HTTP status code that produced it.
 */
package com.fenbelia.mygfp.data.error

data class ApiError(val message: String,
val code: Int)
