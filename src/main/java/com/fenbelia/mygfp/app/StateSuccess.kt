/*
 * Success state with optional typed data; two are equal when their data is equal.
 */
package com.fenbelia.mygfp.app

data class StateSuccess<T>(val data: T? = null): ViewState()
