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

/** The pro finder jobs, from the pro finder tab of the signed-in member's home, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp", shadows = [DeviceGeocoder::class])
class ProFinderJobsTest {
    @get:Rule
    val api = TestServer()

    private lateinit var home: BottomNavigationActivity

    @Before
    fun device() {
        DeviceGeocoder.places.clear()
        DeviceGeocoder.places["12 RUE DE LA ROQUETTE 75011"] = 48.8545 to 2.3722
        DeviceGeocoder.places["150 BOULEVARD VOLTAIRE 75011"] = 48.8571 to 2.3823
    }

    private fun openTab() {
        signInDemoMember()
        val app = ApplicationProvider.getApplicationContext<GfpApplication>()
        home = start(Intent(app, BottomNavigationActivity::class.java))
        home.findViewById<BottomBar>(R.id.bottomBar).selectTabWithId(R.id.tab_pro_finder)
    }

    private fun screen(): Fragment? {
        val tab = home.supportFragmentManager.findFragmentByTag("pro_finder_tab_screen")!!
        return tab.childFragmentManager.findFragmentById(R.id.pro_finder_container)
    }

    private fun texts(): List<String> = screen()?.view?.let { visibleTexts(it) } ?: emptyList()

    /** Clicks the row of the shown text [text]: the nearest clickable view at or around it. */
    private fun tap(text: String) {
        fun all(v: View): Sequence<View> = sequenceOf(v) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { all(g.getChildAt(it)) } } ?: emptySequence())
        var v: View? = all(screen()!!.requireView()).first { it is TextView && it.isShown && it.text.toString() == text }
        while (v != null && all(v).none { it.hasOnClickListeners() }) v = v.parent as? View
        all(v!!).first { it.hasOnClickListeners() }.performClick()
    }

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

    private fun openSearch() {
        openTab()
        waitUntil { "Rechercher un professionnel" in texts() }
        tap("Rechercher un professionnel")
        waitUntil { "Pharmacie" in texts() }
    }

    private fun search(postalCode: String, profession: String) {
        screen()!!.requireView().findViewById<TextView>(R.id.pro_finder_search_postal_code).text = postalCode
        tap(profession)
    }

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

    @Test
    fun aSearchWithoutResultShowsTheNoResultDialog() {
        openSearch()
        search("13001", "Pharmacie")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Aucun professionnel trouvé pour cette recherche.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }
}
