/*
 * Runs the profile tab's flows end to end under Robolectric: it signs in the demo member, builds
 * the bottom-navigation home, switches to the profile tab, then reaches the edit, bank,
 * affiliation, contract and beneficiary screens through the toolbar menu, a choice dialog or a tap
 * on shown text. Started screens are followed with next, and dialogs are read through
 * ShadowDialog. Saved changes are checked in the refreshed tab, and login changes are also checked
 * by posting straight to the server's authentication endpoint. homeController is state that
 * profileTab sets and backHome needs, so backHome only works after profileTab.
 */
package com.fenbelia.mygfp.profile

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.widget.CompoundButton
import androidkeystore.AndroidKeyStoreProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.domain.biometric.BiometricState
import com.fenbelia.mygfp.domain.biometric.BiometricUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.DEMO_LOGIN
import com.fenbelia.mygfp.DEMO_PASSWORD
import com.fenbelia.mygfp.GfpApplication
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.TestServer
import com.fenbelia.mygfp.app.base.BottomNavigationActivity
import com.fenbelia.mygfp.app.profile.affiliation.AffiliationListActivity
import com.fenbelia.mygfp.app.profile.bankinfo.list.BankListActivity
import com.fenbelia.mygfp.app.profile.contracts.ContractsListActivity
import com.fenbelia.mygfp.app.beneficiarylist.BeneficiaryListActivity
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.next
import com.fenbelia.mygfp.screenKodein
import com.github.salomonbrys.kodein.instance
import ru.terrakok.cicerone.Router
import com.fenbelia.mygfp.signInDemoMember
import com.fenbelia.mygfp.start
import com.fenbelia.mygfp.visibleTexts
import com.fenbelia.mygfp.addPicked
import com.fenbelia.mygfp.pickedPdf
import com.fenbelia.mygfp.waitUntil
import com.google.android.material.tabs.TabLayout
import com.roughike.bottombar.BottomBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The profile tab's jobs, as a signed-in member runs them from the bottom bar, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ProfileJobsTest {
    /**
     * JUnit applies this rule around each test; login builds its URL from this rule's server.
     */
    @get:Rule
    val api = TestServer()

    private val app get() = ApplicationProvider.getApplicationContext<GfpApplication>()

    /**
     * Reads from the activity's own window only; dialogs have their own windows and are read
     * through ShadowDialog instead.
     */
    private fun texts(a: Activity) = visibleTexts(a.window.decorView)

    /**
     * Kept so backHome can drive the home's lifecycle after an edit screen closes.
     */
    private lateinit var homeController: ActivityController<BottomNavigationActivity>

    /**
     * device runs after sign-in and before the activity is built, so whatever device state it sets
     * is already in place when the tab first loads. setup() takes the home through create, start
     * and resume, and the wait on the member's name holds until the profile data has arrived.
     */
    private fun profileTab(device: () -> Unit = {}): BottomNavigationActivity {
        signInDemoMember()
        device()
        homeController = Robolectric.buildActivity(BottomNavigationActivity::class.java,
            Intent(app, BottomNavigationActivity::class.java)).setup()
        val home = homeController.get()
        home.findViewById<BottomBar>(R.id.bottomBar).selectTabWithId(R.id.tab_profile)
        waitUntil { texts(home).any { it.contains("Claire Durand") } }
        return home
    }

    /**
     * Matches the whole text exactly, then climbs to the nearest ancestor with a click listener,
     * because rows carry the listener on a container rather than on the TextView.
     */
    private fun clickText(a: Activity, text: String) {
        waitUntil { findText(a.window.decorView, text) != null }
        var v: View = findText(a.window.decorView, text)!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /**
     * A depth-first search in child order that returns the first match. isShown is false when the
     * view or any ancestor is hidden, so hidden subtrees are skipped whole.
     */
    private fun findText(v: View, text: String): View? = when {
        !v.isShown -> null
        v is TextView && v.text.toString() == text -> v
        v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findText(v.getChildAt(it), text) }
        else -> null
    }

    /**
     * The edit menu action opens a dialog that lists the edit choices. This waits until that
     * dialog holds item, clicks it and returns the activity it starts.
     */
    private fun editMenu(home: BottomNavigationActivity, item: Int): Activity {
        home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_edit_profile, 0)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(item) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
        return next(home)
    }

    /**
     * Sets only the listed fields, and the rest keep what the screen loaded.
     */
    private fun type(a: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> a.findViewById<EditText>(id).setText(text) }

    /** Taps OK on the success dialog; the edit screen closes and the tab shows again (pause/resume). */
    private fun backHome(edit: Activity) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Robolectric does not move the home through its lifecycle when another activity finishes,
        // so the controller pauses and resumes it here. After that, the tests wait for the tab to
        // show the saved values.
        waitUntil { edit.isFinishing }
        homeController.pause().resume()
    }

    /**
     * Null unless the latest dialog is an AlertDialog that is still showing, so waits that poll
     * this ignore a dialog that has been dismissed.
     */
    private fun latestAlertText(): String? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
            ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Checks the member's name, street, e-mail and the bank row title. The lists are passed as
     * messages so a failure shows what was on screen.
     */
    @Test
    fun profileShowsTheMemberAndItsRows() {
        val home = profileTab()
        val shown = texts(home)
        assertTrue(shown.toString(), shown.any { it.contains("Claire Durand") })
        assertTrue(shown.toString(), shown.any { it.contains("12 RUE DES LILAS") })
        assertTrue(shown.toString(), shown.any { it.contains("demo@example.org") })
        assertTrue(shown.toString(), shown.any { it.contains(app.getString(R.string.item_bank_title)) })
    }

    /** A device that can authenticate by fingerprint, whose member signed in with it (as the login screen stores it). */
    private fun fingerprintSignIn() {
        // Installs the keystore provider, then makes the biometric shadow able to authenticate and
        // the keyguard secure, so the biometric use case can encrypt. The subscription flips
        // stored once the encrypted login/password pair is saved, and the wait holds until then.
        AndroidKeyStoreProvider.install()
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsKeyguardSecure(true)
        var stored = false
        screenKodein().instance<BiometricUseCase>().encryptString("$DEMO_LOGIN/$DEMO_PASSWORD")
            .subscribe { screenKodein().instance<UserUseCase>().storeEncodedPassword(it.encrypted); stored = true }
        waitUntil { stored }
    }

    /**
     * Cancelling the confirmation re-checks the switch and keeps the state Ready. Confirming sends
     * the app to LoginActivity and leaves the state Empty.
     */
    @Test
    fun fingerprintSwitchTurnsFingerprintSignInOffAfterConfirming() {
        val home = profileTab { fingerprintSignIn() }
        waitUntil { home.findViewById<CompoundButton>(R.id.switch_fingerprint)?.isShown == true }
        val switch = home.findViewById<CompoundButton>(R.id.switch_fingerprint)
        // Unchecking the switch raises the removal confirmation. This waits for that message, then
        // presses the given button.
        fun turnOff(answer: Int) {
            switch.isChecked = false
            waitUntil { latestAlertText() == app.getString(R.string.alert_message_remove_fingerprint) }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(answer).performClick()
        }
        turnOff(AlertDialog.BUTTON_NEGATIVE)
        waitUntil { switch.isChecked }
        assertEquals(BiometricState.Ready, screenKodein().instance<BiometricUseCase>().getState())
        turnOff(AlertDialog.BUTTON_POSITIVE)
        next<LoginActivity>(home)
        assertEquals(BiometricState.Empty, screenKodein().instance<BiometricUseCase>().getState())
    }

    /**
     * Waits for the loaded street before typing, then saves and confirms. It then waits until a
     * single shown text holds both the new street and the new city.
     */
    @Test
    fun editAddressSavesAndTheProfileShowsIt() {
        val home = profileTab()
        val edit = editMenu(home, R.id.dialog_edit_profile_address)
        waitUntil { edit.findViewById<EditText>(R.id.editText_edit_address_street).text.toString() == "12 RUE DES LILAS" }
        type(edit, R.id.editText_edit_address_street to "3 AVENUE FOCH", R.id.editText_edit_address_zipCode to "69006",
            R.id.editText_edit_address_city to "LYON")
        edit.findViewById<Button>(R.id.edit_address_send).performClick()
        waitUntil { latestAlertText() == app.getString(R.string.edit_info_dialog_body) }
        backHome(edit)
        waitUntil { texts(home).any { it.contains("3 AVENUE FOCH") && it.contains("LYON") } }
    }

    /**
     * Clears the mobile, changes the fixed line and sets a new e-mail. Afterwards the old mobile
     * must be gone from the tab and the e-mail must appear as a whole text.
     */
    @Test
    fun editContactSavesPhonesAndEmail() {
        val home = profileTab()
        val edit = editMenu(home, R.id.dialog_edit_profile_contact)
        waitUntil { edit.findViewById<EditText>(R.id.editText_edit_contact_fix).text.toString() == "0140000000" }
        type(edit, R.id.editText_edit_contact_fix to "0145454545", R.id.editText_edit_contact_mobile to "",
            R.id.editText_edit_contact_email to "claire@example.org")
        edit.findViewById<Button>(R.id.edit_contact_send).performClick()
        waitUntil { latestAlertText() == app.getString(R.string.edit_info_dialog_body) }
        backHome(edit)
        waitUntil { texts(home).any { it.contains("0145454545") } }
        assertFalse(texts(home).any { it.contains("0600000000") })
        assertTrue(texts(home).contains("claire@example.org"))
        // the e-mail was also the login: the login moved with it
        assertEquals(200, login("claire@example.org", DEMO_PASSWORD))
    }

    /**
     * Stays on the edit screen after the success dialog and checks the server directly: the old
     * password now gets 401 and the new one 200.
     */
    @Test
    fun changePasswordMakesTheNextLoginNeedTheNewOne() {
        val home = profileTab()
        val edit = editMenu(home, R.id.dialog_edit_profile_password)
        type(edit, R.id.editText_edit_password_old to DEMO_PASSWORD, R.id.editText_edit_password_new to "Nouveau99",
            R.id.editText_edit_password_repeat to "Nouveau99")
        edit.findViewById<Button>(R.id.edit_password_send).performClick()
        waitUntil { latestAlertText() == app.getString(R.string.edit_info_dialog_body) }
        assertEquals(401, login(DEMO_LOGIN, DEMO_PASSWORD))
        assertEquals(200, login(DEMO_LOGIN, "Nouveau99"))
    }

    /**
     * Posts a JSON body to the server's authentication path and returns the HTTP status; reading
     * responseCode sends the request. The user and password are inserted without escaping, so they
     * must contain no quote or backslash.
     */
    private fun login(user: String, password: String): Int {
        val c = java.net.URL(api.server.baseUrl() + "3.0/authentication").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("{\"login\":\"$user\",\"password\":\"$password\"}".toByteArray()) }
        return c.responseCode
    }

    /**
     * Waits for the second account holder's row, then requires a masked "XXXX" somewhere and the
     * full contribution IBAN nowhere.
     */
    @Test
    fun bankDetailsListBothAccountsMasked() {
        val home = profileTab()
        clickText(home, app.getString(R.string.item_bank_title))
        val bank = next<BankListActivity>(home)
        waitUntil { texts(bank).any { it.contains("MARC", true) } }
        val shown = texts(bank)
        assertTrue(shown.toString(), shown.any { it.contains("XXXX") })
        assertFalse(shown.toString(), shown.any { it.contains("FR7630006000011234567890189") })
    }

    /**
     * Sends a 27-character IBAN and a 1,000-byte PDF, and waits for the file name to confirm the
     * pick. Robolectric does not deliver activity results by itself, so receiveResult hands the
     * upload's result to the bank list, which reloads. The new row masks the IBAN to its first
     * four and last three characters, for example "FR76... XXXX ...143" for an IBAN ending in 143.
     */
    @Test
    fun uploadARibFromABenefitRowReloadsTheList() {
        val home = profileTab()
        clickText(home, app.getString(R.string.item_bank_title))
        val bank = next<BankListActivity>(home)
        val upload = openOwnBenefitUpload(bank)
        type(upload, R.id.bankText_bank_upload_iban to "FR7630004000031234567890143")
        addPicked(upload, R.id.bankText_bank_upload_rib, pickedPdf("rib.pdf", 1_000))
        waitUntil { upload.findViewById<EditText>(R.id.bankText_bank_upload_rib).text.toString() == "rib.pdf" }
        upload.findViewById<Button>(R.id.bank_upload_send).performClick()
        waitUntil { latestAlertText() == app.getString(R.string.edit_info_dialog_body) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { upload.isFinishing }
        shadowOf(bank).receiveResult(upload.intent, shadowOf(upload).resultCode, shadowOf(upload).resultIntent)
        waitUntil { texts(bank).contains("BNP PARIBAS BORDEAUX") }
        assertTrue(texts(bank).contains("FR76... XXXX ...143"))
        // the RIB was sent for benefits only: the contribution account stays as it was
        val shown = texts(bank)
        assertTrue(shown.toString(), shown.containsAll(listOf(app.getString(R.string.bank_list_cotisation), "FR76... XXXX ...189", "CREDIT AGRICOLE PARIS")))
    }

    /**
     * An open affiliation's company and category are listed, while the company named in the
     * negative check is not.
     */
    @Test
    fun affiliationsShowOpenOnesByCompany() {
        val home = profileTab()
        clickText(home, app.getString(R.string.item_screen_affiliation_title))
        val list = next<AffiliationListActivity>(home)
        waitUntil { texts(list).contains("GAN ASSURANCES") }
        assertTrue(texts(list).contains("Cadres"))
        assertFalse(texts(list).contains("ENTREPRISE DEMO"))
    }

    /**
     * Open contracts are listed, and the one in the negative check is not.
     */
    @Test
    fun contractsShowOpenOnesByCompany() {
        val home = profileTab()
        clickText(home, app.getString(R.string.item_screen_contract_title))
        val list = next<ContractsListActivity>(home)
        waitUntil { texts(list).contains("Gan Santé Famille") }
        assertTrue(texts(list).contains("Option Dentaire Plus"))
        assertFalse(texts(list).contains("Gan Santé Essentiel"))
    }

    /**
     * Tab index 1 of slidingTabs holds the family; names are matched without regard to case.
     */
    @Test
    fun beneficiariesTabShowsTheFamily() {
        val home = profileTab()
        home.findViewById<TabLayout>(R.id.slidingTabs).getTabAt(1)!!.select()
        waitUntil { texts(home).any { it.contains("MARC", true) } }
        assertTrue(texts(home).any { it.contains("LEA", true) })
    }

    /**
     * The picker is created with the same request code, 7, that the listener is registered under
     * on the Cicerone Router. Tapping a name finishes the picker and hands that Beneficiary to the
     * listener.
     */
    @Test
    fun beneficiaryPickerReturnsTheChosenOneToTheAskingScreen() {
        signInDemoMember()
        var chosen: Any? = null
        screenKodein().instance<Router>().setResultListener(7) { chosen = it }
        val picker = start<BeneficiaryListActivity>(BeneficiaryListActivity.newInstance(app, 7, "Pour qui ?"))
        clickText(picker, "Marc Durand")
        waitUntil { picker.isFinishing }
        assertEquals("MARC", (chosen as Beneficiary).firstName)
    }
}
