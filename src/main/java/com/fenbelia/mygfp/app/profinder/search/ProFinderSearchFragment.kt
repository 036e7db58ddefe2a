/*
 * Lets the user start a search for professionals by tapping a profession tile, with a postal code
 * typed in or filled from the device location. User actions go one way into the view model's input
 * streams (postalCode, profession, send, location). Results come back through three ViewState
 * LiveData streams, each with its own handler that toggles progress, shows dialogs or field
 * errors, fills the grid or navigates. The view model, grid controller, Rx subscriptions and
 * observers are set up in onViewCreated and torn down in onDestroyView. The handlers read views
 * through requireView, so they depend on that order. The location button goes through the
 * permission dispatcher before getLocation runs.
 */
package com.fenbelia.mygfp.app.profinder.search

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFactoryFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.profinder.search.vo.ProFinderSearchVO
import com.fenbelia.mygfp.data.model.profinder.ProfessionalList
import com.fenbelia.mygfp.getDp
import com.fenbelia.mygfp.getPx
import com.fenbelia.mygfp.hideKeyboard
import com.google.android.gms.location.LocationServices
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * The RuntimePermissions annotation pairs with the NeedsPermission on getLocation and with the
 * dispatcher calls in the click subscription and onRequestPermissionsResult.
 */
@RuntimePermissions
class ProFinderSearchFragment : BaseFactoryFragment(), BackButtonListener {

    /**
     * Built in onViewCreated; its adapter feeds the grid, and its callback turns a tile tap into a
     * search.
     */
    private lateinit var controller: ProFinderSearchController
    /**
     * Holds the two UI-event subscriptions of the current view; it is nulled after disposal so
     * each new view gets a fresh container.
     */
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Assigned in onViewCreated from the factory bound below; reading it earlier throws because it
     * is lateinit.
     */
    internal lateinit var viewModel: ProFinderSearchViewModel

    /**
     * Each stream has one observer instance kept in a field, so onDestroyView removes exactly the
     * observer that onViewCreated added; null values are skipped.
     */
    private val viewStateObserver: Observer<ViewState> = Observer { value ->
        value?.let {
            handleViewState(it)
        }
    }

    private val professionTypeViewStateObserver: Observer<ViewState> = Observer { value ->
        value?.let { handleProfessionTypesViewState(it) }
    }

    private val postalCodeObserver: Observer<ViewState> = Observer { value ->
        value?.let { handlePostalCodeViewState(it) }
    }

    /**
     * The factory is built on demand. It needs the parent fragment to be a RouterProvider,
     * otherwise the cast throws, and it calls createProFinderList, whose getString calls need the
     * fragment attached.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(tag = factoryName) with provider {
            ProFinderSearchViewModelFactory(
                (parentFragment as RouterProvider).router, instance(),
                createProFinderList()
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_pro_finder_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Obtained through ViewModelProviders with the factory bound above, so the same view model
        // and its streams survive configuration changes.
        viewModel = ViewModelProviders.of(this, factory).get(ProFinderSearchViewModel::class.java)

        // Setup Toolbar
        view.findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.pro_finder_list_title)
        context?.let {
            view.findViewById<Toolbar>(R.id.toolbar).navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
        }
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // Requests the profession types before the observers below are attached; LiveData hands
        // the latest value to an observer once it is attached and active.
        viewModel.getProfessionTypes()

        // Setup title text; falls back to the plain header when fonts or parts are missing
        try {
            context?.let { ctx ->
                val mavenProBold = ResourcesCompat.getFont(ctx, R.font.maven_pro_bold_2)
                val mavenProMedium = ResourcesCompat.getFont(ctx, R.font.maven_pro_medium_2)
                // The header string needs at least three ## markers. For "A##B##C##D", A and C get
                // the medium font and B and D the bold one. Fewer parts throw on indexing and a
                // missing font throws on !!, and both end in the catch below; text after a fourth
                // marker is not shown.
                val titleText = getString(R.string.pro_finder_search_header).split("##")
                view.findViewById<TextView>(R.id.pro_finder_search_header).text = SpannableStringBuilder().apply {
                    append(titleText[0])
                    // The first span runs from 0 to the current length, which is just the first
                    // part; each later span starts at length minus the part just appended, so it
                    // covers only that part.
                    setSpan(CustomTypefaceSpan("", mavenProMedium!!), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    append(titleText[1])
                    setSpan(CustomTypefaceSpan("", mavenProBold!!), length - titleText[1].length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    append(titleText[2])
                    setSpan(CustomTypefaceSpan("", mavenProMedium), length - titleText[2].length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    append(titleText[3])
                    setSpan(CustomTypefaceSpan("", mavenProBold), length - titleText[3].length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } catch (e: Exception) {
            // Shows the same text with the markers stripped, in the view's default font.
            view.findViewById<TextView>(R.id.pro_finder_search_header).text = getString(R.string.pro_finder_search_header).replace("##", "")
        }

        // Setup RecyclerView
        controller = ProFinderSearchController(object : ProFinderSearchCallback {
            override fun onProFinderSelected(vo: ProFinderSearchVO) {
                view.findViewById<NestedScrollView>(R.id.pro_finder_search_scroll_view).hideKeyboard()
                // The keyboard is hidden first, then the tile's rub is emitted as the profession
                // before send fires, so the send signal follows the chosen profession.
                viewModel.input.profession.onNext(vo.rub)
                viewModel.input.send.onNext(Unit)
            }
        })
        // Starts at 4 columns; the pre-draw listener below replaces this with a count fitted to
        // the measured width.
        val gridLayoutManager = GridLayoutManager(activity, 4)
        view.findViewById<RecyclerView>(R.id.recyclerViewProFinderSearch).let { recyclerView ->
            recyclerView.layoutManager = gridLayoutManager
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = controller.adapter
            // With nested scrolling off, the grid scrolls with the enclosing NestedScrollView
            // instead of on its own.
            recyclerView.isNestedScrollingEnabled = false
        }
        // The width is known only after layout, so the column count is set just before the first
        // draw. The listener removes itself once the grid is at least one cell wide, so this runs
        // once per view.
        view.findViewById<RecyclerView>(R.id.recyclerViewProFinderSearch).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Returning true lets this frame draw while the grid is narrower than one cell;
                // the listener stays registered and checks again on the next frame.
                if (view.findViewById<RecyclerView>(R.id.recyclerViewProFinderSearch).width < 100.getPx()) return true
                view.findViewById<RecyclerView>(R.id.recyclerViewProFinderSearch).viewTreeObserver.removeOnPreDrawListener(this)
                view.findViewById<RecyclerView>(R.id.recyclerViewProFinderSearch).minimumHeight = 480.getDp()
                val gridWidth = view.findViewById<RecyclerView>(R.id.recyclerViewProFinderSearch).width.toDouble()
                val cellWidth = 100.getPx().toDouble()
                // Width is at least one cell here, so the count is at least 1; for example, a
                // width of 1000 with a cell of 240 gives floor(4.17) = 4 columns.
                val columnCount = Math.floor(gridWidth / cellWidth)
                (view.findViewById<RecyclerView>(R.id.recyclerViewProFinderSearch).layoutManager as GridLayoutManager).spanCount =
                    columnCount.toInt()
                return true
            }

        })

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Autofill is turned off for the postal code field only on API 26 and up, where this
            // setter exists.
            view.findViewById<TextInputEditText>(R.id.pro_finder_search_postal_code).importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        }
        compositeDisposable = CompositeDisposable()
        compositeDisposable?.apply {
            // skipInitialValue drops the text present at subscription, so only later edits and
            // setText calls reach the view model; each one clears the field's error before the
            // text is forwarded.
            add(view.findViewById<TextInputEditText>(R.id.pro_finder_search_postal_code)
                .textChanges()
                .skipInitialValue()
                .map {
                    disableError(view.findViewById(R.id.pro_finder_search_postal_code_til))
                    it.toString()
                }
                .subscribe {
                    viewModel.input.postalCode.onNext(it)
                })

            // debounce emits only after 150 ms pass without another tap, so a burst of taps gives
            // one request; it emits on a background scheduler, which is why the stream switches
            // back to the main thread before calling the dispatcher.
            add(view.findViewById<ImageView>(R.id.pro_finder_search_location)
                .clicks()
                .debounce(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The kept dispatcher (what PermissionsDispatcher generates from @NeedsPermission
                    // on getLocation) asks for ACCESS_COARSE_LOCATION when needed and calls
                    // getLocation only once the permission is granted.
                    ProFinderSearchFragmentPermissionsDispatcher.getLocationWithCheck(this@ProFinderSearchFragment)
                })
        }

        // These observers are bound to the fragment's own lifecycle, not the view's, which is why
        // onDestroyView removes them by hand.
        viewModel.output.viewState.observe(this, viewStateObserver)
        viewModel.professionTypeViewState.observe(this, professionTypeViewStateObserver)
        viewModel.proFinderOutput.postalCodeViewState.observe(this, postalCodeObserver)
    }

    override fun onDestroyView() {
        // The handlers call requireView, so they are detached before the view goes away; the
        // disposal below ends the text and click subscriptions in the same way.
        viewModel.output.viewState.removeObserver(viewStateObserver)
        viewModel.professionTypeViewState.removeObserver(professionTypeViewStateObserver)
        viewModel.proFinderOutput.postalCodeViewState.removeObserver(postalCodeObserver)

        compositeDisposable?.dispose()
        compositeDisposable = null

        super.onDestroyView()
    }

    /**
     * Loading hides the form behind the spinner, and the other handled states bring the form back.
     * Error and Success are reset after handling so the view model can clear them; Invalid is not
     * reset.
     */
    private fun handleViewState(viewState: ViewState) = when (viewState) {
        is StateLoading -> {
            showProgress(true)
        }
        is StateError -> {
            showError(viewState)
            viewModel.input.resetViewState()
        }
        is StateInvalid -> {
            showProgress(false)
            // Only a postal-code validation error is shown on a field; any invalid state scrolls
            // to the top so the form is in view.
            if (viewState.type == SearchFormField.POSTAL_CODE.name) {
                val textInputLayout: TextInputLayout = requireView().findViewById(R.id.pro_finder_search_postal_code_til)
                setErrorValidatingState(textInputLayout, viewState.error)
            }
            requireView().findViewById<NestedScrollView>(R.id.pro_finder_search_scroll_view).scrollTo(0, 0)
        }
        is StateSuccess<*> -> {
            // The success payload must be a ProfessionalList; any other type throws here.
            val proList = viewState.data as ProfessionalList
            // An empty result keeps the user on the form with a notice; a non-empty one is handed
            // to goToList.
            if (proList.professionalList.isEmpty()) {
                context?.apply {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.pro_finder_list_placeholder)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }
            } else {
                viewModel.input.goToList(proList)
            }
            showProgress(false)
            viewModel.input.resetViewState()
        }
        else -> Unit
    }

    private fun showError(viewState: StateError) {
        showProgress(false)
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pro_finder_search_loading).hide()
        requireView().findViewById<NestedScrollView>(R.id.pro_finder_search_scroll_view).visibility = View.VISIBLE
        // Falls back to the generic message when the error carries no string resource.
        val intMessage: Int = viewState.intMessage ?: R.string.generic_error
        context?.apply {
            AlertDialog.Builder(this)
                .setMessage(intMessage)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    /**
     * Drives the tile grid: loading shows the spinner, success fills the grid and failure shows
     * the error dialog; unlike handleViewState, it resets no state.
     */
    private fun handleProfessionTypesViewState(viewState: ViewState) =
        when (viewState) {
            is StateLoading -> {
                showProgress(true)
            }
            is StateSuccess<*> -> {
                // The payload is cast without a check, so it must be a list of ProFinderSearchVO.
                displayProfessionTypes(viewState.data as List<ProFinderSearchVO>)
            }
            is StateError -> {
                showError(viewState)
            }
            else -> Unit
        }

    private fun displayProfessionTypes(searchVo: List<ProFinderSearchVO>) {
        showProgress(false)
        controller.setData(searchVo)
        // The grid sits inside this scroll view with nested scrolling off, so after new data the
        // scroll view is redrawn and re-measured to fit the grid's new height.
        requireView().findViewById<NestedScrollView>(R.id.pro_finder_search_scroll_view).invalidate()
        requireView().findViewById<NestedScrollView>(R.id.pro_finder_search_scroll_view).requestLayout()
    }

    /**
     * Exactly one of the spinner and the form is visible at a time.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            requireView().findViewById<ContentLoadingProgressBar>(R.id.pro_finder_search_loading).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.pro_finder_search_scroll_view).visibility = View.GONE
        } else {
            requireView().findViewById<ContentLoadingProgressBar>(R.id.pro_finder_search_loading).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.pro_finder_search_scroll_view).visibility = View.VISIBLE
        }
    }

    private fun setErrorValidatingState(textInputLayout: TextInputLayout, @StringRes error: Int) {
        with(textInputLayout) {
            isErrorEnabled = true
            // error is a string resource id; getString resolves it through the fragment, so the
            // fragment must be attached.
            this.error = getString(error)
        }
    }

    /**
     * Called from the postal-code text stream on every edit, so a shown error disappears as soon
     * as the user types.
     */
    private fun disableError(textInputLayout: TextInputLayout) {
        with(textInputLayout) {
            isErrorEnabled = false
            this.error = null
        }
    }

    /**
     * Tracks the lookup from location to postal code: the location icon gives way to a small
     * spinner while loading and comes back on success or error.
     */
    private fun handlePostalCodeViewState(viewState: ViewState) =
        when (viewState) {
            is StateLoading -> {
                // INVISIBLE, unlike GONE, keeps the icon's space, so the field does not shift
                // while the spinner shows.
                requireView().findViewById<ImageView>(R.id.pro_finder_search_location).visibility = View.INVISIBLE
                requireView().findViewById<ContentLoadingProgressBar>(R.id.pro_finder_search_location_loading).show()
            }
            is StateSuccess<*> -> {
                requireView().findViewById<ImageView>(R.id.pro_finder_search_location).visibility = View.VISIBLE
                requireView().findViewById<ContentLoadingProgressBar>(R.id.pro_finder_search_location_loading).hide()
                // setText fires the text-change subscription, so the looked-up code is also
                // forwarded to postalCode and the field error is cleared.
                requireView().findViewById<TextInputEditText>(R.id.pro_finder_search_postal_code).setText(viewState.data as String)
                viewModel.input.resetPostalCodeViewState()
            }
            is StateError -> {
                requireView().findViewById<ImageView>(R.id.pro_finder_search_location).visibility = View.VISIBLE
                requireView().findViewById<ContentLoadingProgressBar>(R.id.pro_finder_search_location_loading).hide()
                val intMessage: Int = viewState.intMessage ?: R.string.generic_error
                context?.apply {
                    AlertDialog.Builder(this)
                        .setMessage(intMessage)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }
                viewModel.input.resetPostalCodeViewState()
            }
            else -> Unit
        }

    /**
     * Reached through the permission dispatcher once ACCESS_COARSE_LOCATION is granted; it does
     * nothing while the fragment has no activity.
     */
    @SuppressWarnings("MissingPermission")
    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    fun getLocation() {
        activity?.let {
            // lastLocation gives the cached fix, which is null when the device has none; the null
            // case and a failure show the same dialog. The listeners are tied to the activity, so
            // they are removed when it stops.
            LocationServices.getFusedLocationProviderClient(it).lastLocation
                .addOnSuccessListener(it) { location ->
                    if (location != null) viewModel.input.location.onNext(location)
                    else {
                        AlertDialog.Builder(it)
                            .setMessage(R.string.pro_finder_postal_code_reverse_error)
                            .setPositiveButton(R.string.ok, null)
                            .show()
                    }
                }
                .addOnFailureListener(it) { error ->
                    Timber.e(error)
                    AlertDialog.Builder(it)
                        .setMessage(R.string.pro_finder_postal_code_reverse_error)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This hands the result to the kept PermissionsDispatcher helper, which runs
        // getLocation if the permission was granted.
        ProFinderSearchFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * Returning true marks the press as handled here and leaves the navigation to the view model.
     */
    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        return true
    }

    /**
     * Builds seventeen tiles with ids 0 to 16 in display order, each from a label string, a key
     * string and an icon drawable.
     */
    internal fun createProFinderList() = listOf(
        ProFinderSearchVO(
            0,
            getString(R.string.pro_finder_laboratory),
            getString(R.string.pro_finder_laboratory_key),
            R.drawable.ic_laboratory
        ),
        ProFinderSearchVO(
            1,
            getString(R.string.pro_finder_dental),
            getString(R.string.pro_finder_dental_key),
            R.drawable.ic_dental
        ),
        ProFinderSearchVO(
            2,
            getString(R.string.pro_finder_equipment),
            getString(R.string.pro_finder_equipment_key),
            R.drawable.ic_equipment
        ),
        ProFinderSearchVO(
            3,
            getString(R.string.pro_finder_optical),
            getString(R.string.pro_finder_optical_key),
            R.drawable.ic_optical
        ),
        ProFinderSearchVO(
            4,
            getString(R.string.pro_finder_radiology),
            getString(R.string.pro_finder_radiology_key),
            R.drawable.ic_radiology
        ),
        ProFinderSearchVO(
            5,
            getString(R.string.pro_finder_clinical),
            getString(R.string.pro_finder_clinical_key),
            R.drawable.ic_clinical
        ),
        ProFinderSearchVO(
            6,
            getString(R.string.pro_finder_hospital),
            getString(R.string.pro_finder_hospital_key),
            R.drawable.ic_hospital
        ),
        ProFinderSearchVO(
            7,
            getString(R.string.pro_finder_pharmacy),
            getString(R.string.pro_finder_pharmacy_key),
            R.drawable.ic_pharmacy
        ),
        ProFinderSearchVO(
            8,
            getString(R.string.pro_finder_physiotherapy),
            getString(R.string.pro_finder_physiotherapy_key),
            R.drawable.ic_physiotherapy
        ),
        ProFinderSearchVO(
            9,
            getString(R.string.pro_finder_medical_care),
            getString(R.string.pro_finder_medical_care_key),
            R.drawable.ic_medical_care
        ),
        ProFinderSearchVO(
            10,
            getString(R.string.pro_finder_speech_therapist),
            getString(R.string.pro_finder_speech_therapist_key),
            R.drawable.ic_speech_therapist
        ),
        ProFinderSearchVO(
            11,
            getString(R.string.pro_finder_medical_center),
            getString(R.string.pro_finder_medical_center_key),
            R.drawable.ic_medical_center
        ),
        ProFinderSearchVO(
            12,
            getString(R.string.pro_finder_orthoptist),
            getString(R.string.pro_finder_orthoptist_key),
            R.drawable.ic_orthoptist
        ),
        ProFinderSearchVO(
            13,
            getString(R.string.pro_finder_ambulance),
            getString(R.string.pro_finder_ambulance_key),
            R.drawable.ic_ambulance
        ),
        ProFinderSearchVO(
            14,
            getString(R.string.pro_finder_medecin),
            getString(R.string.pro_finder_medecin_key),
            R.drawable.ic_medecin
        ),
        ProFinderSearchVO(
            15,
            getString(R.string.pro_finder_podologue),
            getString(R.string.pro_finder_podologue_key),
            R.drawable.ic_podologue
        ),
        ProFinderSearchVO(
            16,
            getString(R.string.pro_finder_sagefemme),
            getString(R.string.pro_finder_sagefemme_key),
            R.drawable.ic_sagefemme
        )
    )

    /**
     * The tag under which provideOverridingModule binds the factory.
     */
    override val factoryName: String get() = "pro_finder_search_screen"

    companion object {

        /**
         * The name is stored in the arguments under "extra_name", which Android restores when it
         * re-creates the fragment.
         */
        fun newInstance(name: String) = ProFinderSearchFragment().apply {
            arguments = Bundle().apply { putString("extra_name", name) }
        }
    }
}
