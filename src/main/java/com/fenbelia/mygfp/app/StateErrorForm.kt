/*
 * Form error state with optional typed data and Int message, both null by default.
 */
package com.fenbelia.mygfp.app

data class StateErrorForm<T>(val data: T? = null, val intMessage: Int? = null) : ViewState()
