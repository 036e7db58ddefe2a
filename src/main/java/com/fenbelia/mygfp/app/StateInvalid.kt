/*
 * Invalid state that requires both a type string and an Int error.
 */
package com.fenbelia.mygfp.app

data class StateInvalid(val type: String,  val error: Int ): ViewState()
