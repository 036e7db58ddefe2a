/*
 * View error state with optional text, Int message and payload, all null by default.
 */
package com.fenbelia.mygfp.app

data class StateError(val message: String? = null, val intMessage: Int? = null, val data: Any? = null): ViewState()
