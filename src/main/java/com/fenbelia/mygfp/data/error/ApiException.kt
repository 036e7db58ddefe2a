/*
 * Carries a failed response's error wrapper and resolves its message key to a string resource,
 * defaulting to server_error when no resource matches.
 */
package com.fenbelia.mygfp.data.error

import com.fenbelia.mygfp.R
import retrofit2.Response

class ApiException(val apiError: ApiErrorWrapper, response: Response<*>): ResponseException(response){

    fun getResId(defaultResId: Int? = null): Int {
        return ErrorResourcesUtils.getResId(this.apiError.error.message, R.string::class.java, defaultResId ?: R.string.server_error)
    }
}
