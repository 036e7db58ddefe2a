/*
 * Actions the list screen sends to its view model: picking one professional, or opening the map
 * with none selected.
 */
package com.fenbelia.mygfp.app.profinder.list

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.data.model.profinder.Professional

interface ProFinderListViewModelInput : BaseViewModelInput {
    fun onProfessionalSelected(professional: Professional)
    fun goToMap()
}
