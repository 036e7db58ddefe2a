/*
 * Receives the ItemForwardScreen that the user tapped in the forward-screen list.
 */
package com.fenbelia.mygfp.app.common

interface ForwardScreenCallback {

  fun onScreenSelected(screen: ItemForwardScreen)
}
