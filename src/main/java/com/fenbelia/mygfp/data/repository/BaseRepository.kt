/*
 * Gives repositories a shared Gson, passed to each ApiErrorOperator that apiError creates.
 */
package com.fenbelia.mygfp.data.repository

import com.fenbelia.mygfp.data.error.ApiErrorOperator
import com.google.gson.Gson

abstract class BaseRepository(private val gson: Gson) {

  protected fun <T: Any> apiError(): ApiErrorOperator<T> {
    return ApiErrorOperator(gson)
  }
}
