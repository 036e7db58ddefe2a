/*
 * Receives the list entry the user tapped, passed as its SimpleListVo.
 */
package com.fenbelia.mygfp.app.simplelist

interface SimpleListCallback {
    fun onItemSelected(simpleListVo: SimpleListVo)
}
