/*
 * Declares the back-press action that view models accept as input.
 */
package com.fenbelia.mygfp.app.common

interface BaseViewModelInput {
    fun onBackPressed()
}
