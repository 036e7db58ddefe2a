/*
 * Exercises the pro finder tab: the partner network list and its outgoing link, the search by
 * postal code and profession, the results map with its markers and bottom sheet, and filling the
 * postal code from the device location. Each test opens the home and selects the tab; helpers then
 * read the current screen as the fragment in pro_finder_container of the tab fragment, and take
 * texts and taps from its view. DeviceGeocoder is installed as a shadow and seeded before each
 * test. NATIVE graphics lets marker icons render, so their bitmaps can be compared.
 */
package com.fenbelia.mygfp.profinder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.GfpApplication
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.TestServer
import com.fenbelia.mygfp.app.base.BottomNavigationActivity
import com.fenbelia.mygfp.signInDemoMember
import com.fenbelia.mygfp.start
import com.fenbelia.mygfp.visibleTexts
import com.fenbelia.mygfp.waitUntil
import com.roughike.bottombar.BottomBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.shadows.ShadowDialog
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.Manifest
import android.os.Looper
import java.time.Duration
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertFalse

/** The pro finder jobs, from the pro finder tab of the signed-in member's home, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp", shadows = [DeviceGeocoder::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE) // marker icons are drawn from vectors
class ProFinderJobsTest {
    /**
     * JUnit applies this rule around each test.
     */
    @get:Rule
    val api = TestServer()

    /**
     * Set by openTab, and every screen lookup goes through it, so each test must call openTab,
     * directly or through openSearch, first.
     */
    private lateinit var home: BottomNavigationActivity

    /**
     * places is companion state that outlives a test, so it is cleared before reseeding. Name
     * lookups match a name that starts with a key, and reverse lookups match the exact
     * coordinates, so 48.8545, 2.3722 resolves back to the first key and to its postal code,
     * 75011.
     */
    @Before
    fun device() {
        DeviceGeocoder.places.clear()
        DeviceGeocoder.places["12 RUE DE LA ROQUETTE 75011"] = 48.8545 to 2.3722
        DeviceGeocoder.places["150 BOULEVARD VOLTAIRE 75011"] = 48.8571 to 2.3823
    }

    /**
     * Does not wait for the tab to load; callers wait on the texts they expect.
     */
    private fun openTab() {
        signInDemoMember()
        val app = ApplicationProvider.getApplicationContext<GfpApplication>()
        home = start(Intent(app, BottomNavigationActivity::class.java))
        home.findViewById<BottomBar>(R.id.bottomBar).selectTabWithId(R.id.tab_pro_finder)
    }

    /**
     * Looked up on each call because the container's fragment changes from list to search to map;
     * the result is null while the container is empty.
     */
    private fun screen(): Fragment? {
        val tab = home.supportFragmentManager.findFragmentByTag("pro_finder_tab_screen")!!
        return tab.childFragmentManager.findFragmentById(R.id.pro_finder_container)
    }

    /**
     * Gives an empty list while the screen has no view, so polling waits don't throw.
     */
    private fun texts(): List<String> = screen()?.view?.let { visibleTexts(it) } ?: emptyList()

    /** Clicks the row of the shown text [text]: the nearest clickable view at or around it. */
    private fun tap(text: String) {
        // Yields the view, then its descendants in pre-order.
        fun all(v: View): Sequence<View> = sequenceOf(v) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { all(g.getChildAt(it)) } } ?: emptySequence())
        // Throws if no shown TextView has exactly this text.
        var v: View? = all(screen()!!.requireView()).first { it is TextView && it.isShown && it.text.toString() == text }
        // Climbs until the subtree holds a clickable view, so a listener on a sibling inside the
        // row also counts.
        while (v != null && all(v).none { it.hasOnClickListeners() }) v = v.parent as? View
        all(v!!).first { it.hasOnClickListeners() }.performClick()
    }

    /**
     * The filter keeps the screen's order, so the assert checks both presence and order. Tapping a
     * partner opens its detail, whose button starts an ACTION_VIEW for the partner's address with
     * its parameters.
     */
    @Test
    fun partnerNetworkOpensTheServersAddressWithItsParametersInACustomTab() {
        openTab()
        waitUntil { "Santéclair" in texts() }
        assertEquals(listOf("Rechercher un professionnel", "Kalivia", "Carte Blanche", "Itelis", "Santéclair"),
            texts().filter { it in listOf("Rechercher un professionnel", "Kalivia", "Carte Blanche", "Itelis", "Santéclair") })
        tap("Kalivia")
        waitUntil { screen()?.view?.findViewById<View>(R.id.proFinderNetworkButton) != null }
        screen()!!.requireView().findViewById<View>(R.id.proFinderNetworkButton).performClick()
        var opened: Intent? = null
        waitUntil { shadowOf(home).nextStartedActivity?.also { opened = it } != null }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertEquals("https://kalivia.example/sso?partner=GAN&mode=app", opened!!.dataString)
    }

    /**
     * Waits until the profession grid has loaded.
     */
    private fun openSearch() {
        openTab()
        waitUntil { "Rechercher un professionnel" in texts() }
        tap("Rechercher un professionnel")
        waitUntil { "Pharmacie" in texts() }
    }

    /**
     * Sets the postal code, then taps the profession tile, which starts the search.
     */
    private fun search(postalCode: String, profession: String) {
        screen()!!.requireView().findViewById<TextView>(R.id.pro_finder_search_postal_code).text = postalCode
        tap(profession)
    }

    /**
     * Expects nine profession tiles, then checks each 75011 pharmacy's name, address and phone.
     */
    @Test
    fun searchByTypedPostalCodeListsTheMatchingProfessionalsWithAddressAndPhone() {
        openSearch()
        // the grid holds the server's profession types only (of the app's 17)
        assertEquals(listOf("Pharmacie", "Médecin", "Kinésithérapeute", "Dentiste", "Opticien", "Hôpital", "Laboratoire",
            "Radiologie", "Infirmier"), visibleTexts(screen()!!.requireView().findViewById(R.id.recyclerViewProFinderSearch)))
        search("75011", "Pharmacie")
        waitUntil { "Pharmacie voltaire" in texts() }
        assertTrue(texts().containsAll(listOf("Pharmacie de la bastille", "12 rue de la roquette, 75011 Paris",
            "Tél. : 01 43 00 00 11", "Pharmacie voltaire", "150 boulevard voltaire, 75011 Paris", "Tél. : 01 43 00 00 12")))
    }

    /**
     * "7501" raises the five-character error. Typing a valid code clears it with no wait, so the
     * check runs as the text changes.
     */
    @Test
    fun postalCodeMustHaveFiveCharacters() {
        openSearch()
        search("7501", "Pharmacie")
        val til = screen()!!.requireView().findViewById<TextInputLayout>(R.id.pro_finder_search_postal_code_til)
        waitUntil { til.error != null }
        assertEquals("Saisissez un code postal à 5 chiffres.", til.error.toString())
        screen()!!.requireView().findViewById<TextView>(R.id.pro_finder_search_postal_code).text = "75011"
        assertNull(til.error)
    }

    /**
     * 13001 has no results, so the no-result dialog appears instead of a list.
     */
    @Test
    fun aSearchWithoutResultShowsTheNoResultDialog() {
        openSearch()
        search("13001", "Pharmacie")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Aucun professionnel trouvé pour cette recherche.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    /**
     * Leaves the two seeded 75011 pharmacies listed.
     */
    private fun listFor75011Pharmacies() {
        openSearch()
        search("75011", "Pharmacie")
        waitUntil { "Pharmacie voltaire" in texts() }
    }

    /** The map of the map screen, as its SupportMapFragment hands it over. */
    private fun map(): GoogleMap {
        // Waits for the map screen's info container, then takes its map fragment and waits for the
        // map callback.
        waitUntil { screen()?.view?.findViewById<View>(R.id.fragment_container_map_info) != null }
        val mapFragment = screen()!!.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        var map: GoogleMap? = null
        mapFragment.getMapAsync { map = it }
        waitUntil { map != null }
        return map!!
    }

    /**
     * The bottom sheet that shows the selected professional's details.
     */
    private fun sheet(): View = screen()!!.requireView().findViewById(R.id.map_bottom_sheet)
    /** Whether the sheet is up once the screen drew a frame (the sheet opens on a pre-draw, which Robolectric never draws by itself). */
    private fun sheetShown(): Boolean {
        // Dispatches the pre-draw that opens the sheet, and lets 50 ms of main-looper time pass so
        // the sheet's state can settle.
        home.window.decorView.viewTreeObserver.dispatchOnPreDraw()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return BottomSheetBehavior.from(sheet()).state != BottomSheetBehavior.STATE_HIDDEN
    }
    /**
     * Positions are compared exactly, so lookups must use the seeded coordinates; single throws
     * unless exactly one marker sits there.
     */
    private fun GoogleMap.marker(lat: Double, lng: Double): Marker = markers.single { it.position == LatLng(lat, lng) }
    /**
     * Compares the icons pixel by pixel; a selected marker's icon differs from an unselected
     * one's.
     */
    private fun Marker.looksLike(other: Marker) = icon.bitmap.sameAs(other.icon.bitmap)

    /**
     * Both seeded coordinates get a marker and the sheet starts hidden. A marker tap shows that
     * professional's details with its name in capitals and gives it a distinct icon, and a tap on
     * empty map hides the sheet and makes the two icons alike again.
     */
    @Test
    fun theMapShowsAMarkerPerProfessionalAndATappedOnesDetailsUntilTheMapIsTapped() {
        listFor75011Pharmacies()
        screen()!!.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_map, 0)
        val map = map()
        waitUntil { map.markers.size == 2 }
        assertEquals(setOf(LatLng(48.8545, 2.3722), LatLng(48.8571, 2.3823)), map.markers.map { it.position }.toSet())
        assertFalse(sheetShown())

        map.performMarkerClick(map.marker(48.8571, 2.3823))
        waitUntil { sheetShown() && !map.marker(48.8571, 2.3823).looksLike(map.marker(48.8545, 2.3722)) }
        assertEquals(listOf("PHARMACIE VOLTAIRE", "150 boulevard voltaire, 75011 Paris", "Tél. : 01 43 00 00 12"), visibleTexts(sheet()))

        map.performMapClick(LatLng(48.86, 2.35))
        waitUntil { !sheetShown() && map.marker(48.8571, 2.3823).looksLike(map.marker(48.8545, 2.3722)) }
    }

    /**
     * Tapping a result row opens the map with the sheet already up for that professional and its
     * marker drawn as selected.
     */
    @Test
    fun tappingAResultRowOpensTheMapWithThatProfessionalSelected() {
        listFor75011Pharmacies()
        tap("Pharmacie de la bastille")
        val map = map()
        waitUntil { map.markers.size == 2 && sheetShown() }
        assertEquals("PHARMACIE DE LA BASTILLE", sheet().findViewById<TextView>(R.id.proFinderName).text.toString())
        waitUntil { !map.marker(48.8545, 2.3722).looksLike(map.marker(48.8571, 2.3823)) }
    }

    /**
     * The selected icon is captured from the first marker; after the second is tapped, only the
     * second carries that icon and the sheet shows its name.
     */
    @Test
    fun selectingAMarkerReplacesTheEarlierSelection() {
        listFor75011Pharmacies()
        tap("Pharmacie de la bastille")
        val map = map()
        waitUntil { map.markers.size == 2 && !map.marker(48.8545, 2.3722).looksLike(map.marker(48.8571, 2.3823)) }
        val selectedLook = map.marker(48.8545, 2.3722).icon.bitmap
        map.performMarkerClick(map.marker(48.8571, 2.3823))
        waitUntil { map.marker(48.8571, 2.3823).icon.bitmap.sameAs(selectedLook) && !map.marker(48.8545, 2.3722).icon.bitmap.sameAs(selectedLook) }
        assertEquals("PHARMACIE VOLTAIRE", sheet().findViewById<TextView>(R.id.proFinderName).text.toString())
    }

    /**
     * Grants location permissions and sets the network provider's last location to the seeded
     * coordinates. The location button then reverse-geocodes those coordinates through
     * DeviceGeocoder and fills in 75011.
     */
    @Test
    fun theLocationButtonFillsThePostalCodeOfTheDevicesLastLocation() {
        val app = ApplicationProvider.getApplicationContext<GfpApplication>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 48.8545; longitude = 2.3722; time = System.currentTimeMillis()
        })
        openSearch()
        screen()!!.requireView().findViewById<View>(R.id.pro_finder_search_location).performClick()
        val postalCode = screen()!!.requireView().findViewById<TextView>(R.id.pro_finder_search_postal_code)
        waitUntil { postalCode.text.toString() == "75011" }
    }
}
