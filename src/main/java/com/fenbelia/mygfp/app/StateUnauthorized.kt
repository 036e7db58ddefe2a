/*
 * Unauthorized state with optional text and Int messages, both null by default.
 */
package com.fenbelia.mygfp.app

data class StateUnauthorized(
        val message: String? = null, val intMessage: Int? = null,
) : ViewState()
