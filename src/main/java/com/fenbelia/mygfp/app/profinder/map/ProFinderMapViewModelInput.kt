/*
 * Declares the view-facing calls of the map view model: the load trigger, clearing selection, and
 * selecting one marker.
 */
package com.fenbelia.mygfp.app.profinder.map

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import io.reactivex.subjects.PublishSubject

interface ProFinderMapViewModelInput : BaseViewModelInput {
    fun getGetData(): PublishSubject<Unit>
    fun deselectAllMarker()
    fun onMarkerSelected(marker: MarkerData)
}
