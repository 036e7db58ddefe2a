/*
 * Hosts a bottom sheet that shows a professional's name, address and optional phone for a chosen
 * map marker. The sheet starts hidden. showMarkerDataInfo fills in the text and, if the sheet is
 * hidden, waits for the next layout pass to collapse it at its full measured height. A
 * BottomSheetBehavior callback reports the sheet's bounds to the assigned Callback while the sheet
 * slides and when it hides.
 */
package com.fenbelia.mygfp.app.profinder.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.toPhoneNumber
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.android.synthetic.main.pro_finder_map_bottom_sheet.view.*

class ProFinderMapBottomSheet : Fragment() {
    private lateinit var behavior: BottomSheetBehavior<View>

    // No-op default, so the sheet callbacks can call callback before anyone assigns one.
    private val sDummyCallback = object : Callback {
        override fun onInfoSizeChanged(left: Int, top: Int, right: Int, bottom: Int) {
        }

        override fun onInfoHidden() {
        }
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {


        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // The bottom edge sent is the map_coordinator height, not the sheet's own bottom.
            callback.onInfoSizeChanged(
                bottomSheet.left,
                bottomSheet.top,
                bottomSheet.right,
                requireView().findViewById<CoordinatorLayout>(R.id.map_coordinator).height
            )
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Only the hidden state is reported: first the final bounds, then onInfoHidden.
            when (newState) {
                BottomSheetBehavior.STATE_HIDDEN -> {
                    callback.onInfoSizeChanged(
                        bottomSheet.left,
                        bottomSheet.top,
                        bottomSheet.right,
                        requireView().findViewById<CoordinatorLayout>(R.id.map_coordinator).height
                    )
                    callback.onInfoHidden()
                }
            }
        }
    }
    var callback: Callback = sDummyCallback


    companion object {
        fun newInstance(): ProFinderMapBottomSheet {
            return ProFinderMapBottomSheet()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pro_finder_map_bottom_sheet, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        behavior =
            BottomSheetBehavior.from<View>(requireView().findViewById(R.id.map_bottom_sheet))
        behavior.setBottomSheetCallback(bottomSheetCallback)
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    // Needs the view and the behavior set up in onViewCreated. If called earlier, requireView or
    // the lateinit behavior throws.
    fun showMarkerDataInfo(markerData: MarkerData) {
        requireView().proFinderName.text =  markerData.professional.name
        requireView().proFinderAddress.text = markerData.professional.completeAddress()
        // An empty phone hides the phone row instead of showing a formatted blank.
        if (markerData.professional.phone.isNotEmpty()) {
            requireView().proFinderPhone.text =
                getString(R.string.pro_finder_list_phone,
                    markerData.professional.phone.toPhoneNumber())
            requireView().proFinderPhone.visibility = View.VISIBLE
        } else
            requireView().proFinderPhone.visibility = View.GONE

        showBottomSheet()
    }

    override fun onDestroyView() {
        // Detached so that later slide or state events do not call requireView after the view is
        // gone, which would throw.
        behavior.setBottomSheetCallback(null)
        super.onDestroyView()
    }

    private fun showBottomSheet() {
        // When the sheet is already collapsed or expanded, only its text changes and it stays
        // where it is.
        if (behavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            // Wait for the information view to be laid out before showing it
            requireView().map_bottom_sheet.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removed first, so this runs once per reveal.
                    requireView().map_bottom_sheet.viewTreeObserver.removeOnPreDrawListener(this)
                    // Make it visible in the collapsed state
                    behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    // A peek height equal to the measured height makes the collapsed state show
                    // the whole sheet with its new text.
                    behavior.peekHeight = requireView().map_bottom_sheet.height
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    return true
                }
            })
        }
    }

    fun hideInfo(){
        // Goes through the behavior, so onStateChanged then reports the bounds and onInfoHidden.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }
}
