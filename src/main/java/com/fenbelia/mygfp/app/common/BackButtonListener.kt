/*
 * Declares a single back-press callback that returns a Boolean to its caller.
 */
package com.fenbelia.mygfp.app.common

interface BackButtonListener {
    fun onBackPressed(): Boolean
}
