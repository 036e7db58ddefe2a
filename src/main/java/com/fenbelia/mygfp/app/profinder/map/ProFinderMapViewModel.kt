/*
 * Turns the professionals in ProfessionalMapVo into map markers and publishes them as success
 * states. The init pipeline waits on getData, drops entries with a zero coordinate, keeps one
 * marker per position, and hands the result from computation threads to the main thread. Selection
 * calls rebuild the state from the markers list.
 */
package com.fenbelia.mygfp.app.profinder.map

import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.common.BaseViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import nz.co.trademe.mapme.LatLng
import ru.terrakok.cicerone.Router

class ProFinderMapViewModel(
    router: Router,
    val professionalMapVo: ProfessionalMapVo
) : BaseViewModel(router = router), ProFinderMapViewModelInput {

    override val input: ProFinderMapViewModelInput get() = this

    private val getData: PublishSubject<Unit> = PublishSubject.create()
    override fun getGetData(): PublishSubject<Unit> = getData
    var markers = arrayListOf<MarkerData>()

    init {
        // Both coordinates must be nonzero, so a professional at (0.0, 5.0) gets no marker, and of
        // two professionals at one LatLng only the first passes distinctBy.
        Observable.just(professionalMapVo.professionals)
            .compose(Transformers.takeWhen(getGetData()))
            .map { t ->
                // Skip professionals without coordinates and keep one marker per position
                t.filter { it.latitude != 0.toDouble() && it.longitude != 0.toDouble() }
                    .map {
                        MarkerData(
                            latLng = LatLng(it.latitude, it.longitude),
                            markerSelected = it.markerSelected,
                            markerUnselected = it.markerUnselected,
                            isSelected = false,
                            professional = it
                        )
                    }
                    .distinctBy { it.latLng }
            }
            .map { StateSuccess(it) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(BaseSubscriber())
            .let { addDisposable(it) }
    }

    override fun deselectAllMarker() {
        viewState.postValue(StateSuccess(markers.map { it.copy(isSelected = false) }))
    }

    /**
     * Matching uses data-class equality, so the passed marker must equal a list entry in every
     * field, isSelected included.
     */
    override fun onMarkerSelected(marker: MarkerData) {
        viewState.postValue(
            StateSuccess(
                markers.map { it.copy(isSelected = it == marker) }
            )
        )
    }
}
