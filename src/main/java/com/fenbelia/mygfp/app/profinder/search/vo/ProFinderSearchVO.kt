/*
 * Immutable data holder for a search entry's index, name, rub text and icon.
 */
package com.fenbelia.mygfp.app.profinder.search.vo

data class ProFinderSearchVO(

    val index: Int,

    val name: String,

    val rub: String,

    val icon: Int
)
