/*
 * Listener for an info panel hiding and its bounds changing.
 */
package com.fenbelia.mygfp.app.profinder.map

interface Callback{
    fun onInfoHidden()
    fun onInfoSizeChanged(left: Int, top: Int, right: Int, bottom: Int)
}
