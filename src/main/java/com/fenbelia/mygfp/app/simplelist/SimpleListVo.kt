/*
 * One list entry, whose label is a string resource id.
 */
package com.fenbelia.mygfp.app.simplelist

data class SimpleListVo(val label: Int)
