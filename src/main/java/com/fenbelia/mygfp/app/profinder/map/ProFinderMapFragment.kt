/*
 * Shows professionals as markers on a Google map, with an info bottom sheet below it. The view
 * model comes from a Kodein-bound factory built from the parent's router and the parcelled map
 * data. Once the map is ready, the fragment builds the marker adapter over the view model's marker
 * list and only then asks the view model for data. Each success state is diffed against that
 * shared list before the list is replaced. Marker taps, map taps and the sheet's callbacks keep
 * the selection in the view model and the sheet's visibility in step.
 */
package com.fenbelia.mygfp.app.profinder.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.getPx
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFactoryFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.provider
import com.google.android.gms.maps.CameraUpdateFactory.newLatLng
import com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds
import com.google.android.gms.maps.CameraUpdateFactory.zoomTo
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import kotlinx.android.synthetic.main.fragment_pro_finder_map.*

import nz.co.trademe.mapme.annotations.MapAnnotation
import nz.co.trademe.mapme.annotations.OnMapAnnotationClickListener
import nz.co.trademe.mapme.googlemaps.GoogleMapAnnotationFactory

class ProFinderMapFragment : BaseFactoryFragment(), BackButtonListener, OnMapReadyCallback,
    OnMapAnnotationClickListener, Callback, GoogleMap.OnMapClickListener {

    companion object {
        private const val EXTRA_DATA = "extra-data"
        private const val EXTRA_NAME = "extra_name"
        private const val MAP_SHEET = "mapsheet"

        /**
         * The factory module reads EXTRA_DATA with !!, so a fragment created without going through
         * this method fails when its view model is built.
         */
        fun newInstance(
            name: String,
            professionalMapVo: ProfessionalMapVo
        ) = ProFinderMapFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_NAME, name)
                putParcelable(EXTRA_DATA, professionalMapVo)
            }
        }
    }

    private lateinit var viewModel: ProFinderMapViewModel
    private var map: GoogleMap? = null
    private var mapsAdapter: ProFinderMapAdapter? = null
    private lateinit var proFinderBottomSheet: ProFinderMapBottomSheet

    /**
     * Guards the one-time camera fit and preselection in onMarkersChanged; onDestroyView resets it
     * so a recreated view fits the camera again.
     */
    private var isInit = false

    override val factoryName: String get() = "pro_finder_map_screen"

    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            // The parent fragment must implement RouterProvider, otherwise this cast throws when
            // the factory is first used.
            val router = (parentFragment as RouterProvider).router
            ProFinderMapViewModelFactory(
                router,
                arguments?.getParcelable(EXTRA_DATA)!!
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_pro_finder_map, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProviders.of(this, factory)
            .get(ProFinderMapViewModel::class.java)

        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // After recreation the child manager restores the sheet under MAP_SHEET, so it is reused
        // rather than a second one added; commitNow attaches a new sheet before onStart calls
        // hideInfo on it.
        val infoFragment = childFragmentManager.findFragmentByTag(MAP_SHEET) as ProFinderMapBottomSheet?
        if (infoFragment == null) {
            proFinderBottomSheet = ProFinderMapBottomSheet.newInstance()
            childFragmentManager.beginTransaction()
                .add(R.id.fragment_container_map_info, proFinderBottomSheet, MAP_SHEET)
                .commitNow()
        } else {
            proFinderBottomSheet = infoFragment
        }

        // Set on every view creation because a restored sheet still points at no callback or at an
        // old fragment instance.
        proFinderBottomSheet.callback = this

        toolbar.title = getString(R.string.pro_finder_list_title)
        toolbar.inflateMenu(R.menu.menu_pro_finder_map)
        context?.let { toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back) }
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The list menu item goes back the same way as the navigation icon; every item is reported
        // as handled.
        toolbar.setOnMenuItemClickListener {
            when (it?.itemId) {
                R.id.menu_list -> {
                    onBackPressed()
                    true
                }
                else -> true
            }
        }

        // States that arrive while the map is still null are dropped by handleViewState.
        viewModel.output.viewState.observe(viewLifecycleOwner, Observer { viewState ->
            viewState?.let { handleViewState(it) }
        })
    }

    override fun onStart() {
        super.onStart()
        proFinderBottomSheet.hideInfo()
    }

    override fun onBackPressed(): Boolean {
        // Back is routed through the view model, and the event is always reported as consumed.
        viewModel.input.onBackPressed()
        return true
    }

    override fun onMapReady(map: GoogleMap) {
        this.map = map
        this.map?.setOnMapClickListener(this)
        context?.let {
            // The adapter reads viewModel.markers directly, so that list and the adapter's
            // notifications must always change together.
            mapsAdapter = ProFinderMapAdapter(
                it, GoogleMapAnnotationFactory(), viewModel.markers
            )
        }
        mapsAdapter?.attach((childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).view!!, map)
        mapsAdapter?.setOnAnnotationClickListener(this)
        // Data is requested only here, after the map and adapter exist, so the first success state
        // has something to draw on.
        viewModel.input.getGetData().onNext(Unit)
    }

    override fun onMapClick(position: LatLng?) {
        viewModel.input.deselectAllMarker()
        proFinderBottomSheet.hideInfo()
    }

    override fun onMapAnnotationClick(mapAnnotationObject: MapAnnotation): Boolean {
        // The annotation's position is an index into viewModel.markers, which stays aligned with
        // the adapter because the list only changes alongside a dispatched diff.
        val markerData = viewModel.markers[mapAnnotationObject.position]
        showInfoAndSelectMarker(markerData)
        map?.animateCamera(newLatLng(markerData.let {
            LatLng(it.latLng.latitude, it.latLng.longitude)
        }))
        return true
    }

    private fun showInfoAndSelectMarker(markerData: MarkerData) {
        proFinderBottomSheet.showMarkerDataInfo(markerData)
        viewModel.input.onMarkerSelected(markerData)
    }

    private fun dispatchDiffUtilResult(diffResult: DiffUtil.DiffResult) {
        mapsAdapter?.let { diffResult.dispatchUpdatesTo(it) }
    }

    private fun onMarkersChanged(newMarkers: List<MarkerData>) {
        // The diff is taken against the old contents before they are cleared, and is dispatched
        // only after the list holds the new markers, so the adapter reads new data when notified.
        val diffResult = DiffUtil.calculateDiff(
            MarkerDiffCallback(viewModel.markers, newMarkers), true
        )
        viewModel.markers.clear()
        viewModel.markers.addAll(newMarkers)
        dispatchDiffUtilResult(diffResult)
        // Only the first delivery with markers fits the camera and preselects a professional;
        // later updates keep the user's camera and selection.
        if (!isInit && viewModel.markers.isNotEmpty()) {
            zoomToMarker()
            viewModel.professionalMapVo.professionalSelected?.let { professional ->
                viewModel.markers
                    .firstOrNull { it.professional == professional }?.let {
                    showInfoAndSelectMarker(it)
                }
            }
            isInit = true
        }
    }

    private fun zoomToMarker() {
        val builder = LatLngBounds.Builder()
        viewModel.markers.forEach {
            builder.include(LatLng(it.latLng.latitude, it.latLng.longitude))
        }
        val latLngBounds = builder.build()

        val padding = 36.getPx()
        // The fit padding is 100.getPx() when a professional is preselected and 36.getPx()
        // otherwise.
        val cameraUpdate = newLatLngBounds(latLngBounds, if (viewModel.professionalMapVo.professionalSelected != null) 100.getPx() else padding)

        // A single marker is fitted first and then zoomed; several markers end up fitted to their bounds
        if (viewModel.markers.size == 1) {
            // Fitting bounds around one point zooms in as far as possible, so zoom 14 is applied
            // afterwards.
            map?.moveCamera(cameraUpdate)
            map?.moveCamera(zoomTo(14f))
        } else {
            map?.moveCamera(zoomTo(14f))
            map?.moveCamera(cameraUpdate)
        }
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateSuccess<*> -> {
                map?.let {
                    // Success data is cast to List<MarkerData> unchecked.
                    onMarkersChanged(viewState.data as List<MarkerData>)
                }
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        // Clearing the shared marker list lets the next view's adapter and first diff start from
        // empty.
        proFinderBottomSheet.hideInfo()
        viewModel.markers.clear()
        mapsAdapter?.setAnnotationClickListener(null)
        mapsAdapter = null
        map?.clear()
        map = null
        isInit = false
        super.onDestroyView()
    }

    override fun onInfoSizeChanged(left: Int, top: Int, right: Int, bottom: Int) {
        // The map's bottom padding follows the info sheet's height, e.g. top = 1200 and
        // bottom = 1800 give 600, so camera moves keep the marker above the sheet.
        map?.setPadding(0, 0, 0, bottom - top)
    }

    override fun onInfoHidden() {
        // Hiding the sheet also clears the marker selection in the view model.
        viewModel.input.deselectAllMarker()
    }
}
