/*
 * Receives the value object of a search row the user tapped.
 */
package com.fenbelia.mygfp.app.profinder.search

import com.fenbelia.mygfp.app.profinder.search.vo.ProFinderSearchVO

interface ProFinderSearchCallback {
    fun onProFinderSelected(vo: ProFinderSearchVO)
}
