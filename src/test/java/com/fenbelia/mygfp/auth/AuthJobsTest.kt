/*
 * Runs each start and sign-in journey end to end under Robolectric. Every test opens a screen by
 * intent, types and taps through its views, and follows the screens and dialogs that come up,
 * against the stub server that the TestServer rule starts for that test alone. Server state is set
 * or read through the stub server (publishVersion, lastIssuedToken). What the app stored is read
 * back through the PreferenceRepository that screenKodein gives. When an earlier dialog may still
 * be the latest one, it is passed to nextDialog so that only a newly shown dialog is taken.
 */
package com.fenbelia.mygfp.auth

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidkeystore.AndroidKeyStoreProvider
import com.fenbelia.mygfp.DEMO_LOGIN
import com.fenbelia.mygfp.DEMO_PASSWORD
import com.fenbelia.mygfp.GfpApplication
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.TestServer
import com.fenbelia.mygfp.app.about.AboutActivity
import com.fenbelia.mygfp.app.base.BottomNavigationActivity
import com.fenbelia.mygfp.app.deeplink.DeepLinkActivity
import com.fenbelia.mygfp.app.idrecovery.IntermediateRecoveryActivity
import com.fenbelia.mygfp.app.idrecovery.loginRecovery.LoginRecoveryActivity
import com.fenbelia.mygfp.app.idrecovery.passwordrecovery.PasswordRecoveryActivity
import com.fenbelia.mygfp.app.idrecovery.passwordrecovery.init.InitPasswordRecoveryActivity
import com.fenbelia.mygfp.app.launch.LaunchActivity
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.registration.RegistrationActivity
import com.fenbelia.mygfp.app.registration.validation.RegistrationValidationActivity
import com.fenbelia.mygfp.app.registration.validation.id.RegistrationIdActivity
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.data.repository.preferences.AccessTokenKey
import com.fenbelia.mygfp.data.repository.preferences.UserKey
import androidx.appcompat.widget.Toolbar
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import com.fenbelia.mygfp.next
import com.fenbelia.mygfp.screenKodein
import com.fenbelia.mygfp.signInDemoMember
import com.fenbelia.mygfp.start
import com.fenbelia.mygfp.visibleTexts
import com.fenbelia.mygfp.pickDate
import com.fenbelia.mygfp.tapText
import com.fenbelia.mygfp.waitUntil
import com.github.salomonbrys.kodein.instance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/** The start and sign-in jobs, each run as a member would, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {
    /**
     * Before each test the rule starts the stub server on a free port and points the endpoint
     * setting at it. After the test it stops the server and drops PreferenceRepository's static
     * instance, so a session from one test never reaches the next.
     */
    @get:Rule
    val api = TestServer()

    /**
     * This is a getter rather than a stored value, because each test runs with its own Application
     * and it must be read at the time of use.
     */
    private val app get() = ApplicationProvider.getApplicationContext<GfpApplication>()
    /**
     * The intent the home launcher would fire; the !! fails the test at once if the package
     * resolves no launcher intent.
     */
    private fun launcher(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    /**
     * A function rather than a field, since the repository instance is dropped after every test
     * and must be looked up again.
     */
    private fun prefs() = screenKodein().instance<PreferenceRepository>()
    /**
     * Opens the screen directly, without going through the launch screen.
     */
    private fun <T : Activity> open(cls: Class<T>): T = start(Intent(app, cls))
    /**
     * The intent is explicit through setClass, so it reaches DeepLinkActivity without relying on
     * intent-filter matching; only the path after the host varies between tests.
     */
    private fun deepLink(path: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://api.insurer.example$path")).setClass(app, DeepLinkActivity::class.java)

    @Test
    fun launchGoesToLoginOrTabsAndPromptsForNewerVersions() {
        // With no session stored, the launcher leads to the login screen.
        next<LoginActivity>(start<LaunchActivity>(launcher()))

        signInDemoMember()
        // Once a member is signed in, the same launcher intent leads to the tabs instead.
        next<BottomNavigationActivity>(start<LaunchActivity>(launcher()))

        // Per the texts asserted below, "2.4.0" counts as a minor update and "3.0.0" as a major
        // one.
        api.server.publishVersion("gan", "Android", "2.4.0")
        val minor = start<LaunchActivity>(launcher())
        val prompt = nextDialog() as AlertDialog
        assertTrue(prompt.texts().contains(app.getString(R.string.launch_message_new_version_minor_available)))
        // The negative button declines the minor update, and the launch continues to the tabs.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        next<BottomNavigationActivity>(minor)

        api.server.publishVersion("gan", "Android", "3.0.0")
        val major = start<LaunchActivity>(launcher())
        // The minor prompt is passed so that it cannot be taken a second time; only a newly shown
        // dialog counts.
        val gate = nextDialog(prompt) as AlertDialog
        assertTrue(gate.texts().contains(app.getString(R.string.launch_message_new_version_major_available)))
        // The major gate has no dismiss button.
        assertEquals(View.GONE, gate.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        // The launch screen neither finishes nor starts anything, so the member cannot get past
        // the gate.
        assertFalse(major.isFinishing)
        assertNull(shadowOf(major).nextStartedActivity)
    }

    @Test
    fun loginOpensTheTabsWithTheMembersDataAndRemembersTheIdentifier() {
        val login = open(LoginActivity::class.java)
        login.type(R.id.login_identifier, DEMO_LOGIN)
        login.type(R.id.login_password, DEMO_PASSWORD)
        // The identifier is remembered only because this checkbox is ticked, and the check at the
        // end of the test depends on it.
        login.tap(R.id.login_checkbox_remember)
        // tapped at once, before the password's typing pause is over
        login.tap(R.id.login_connection)
        next<BottomNavigationActivity>(login)
        // "DURAND" is the demo member's last name as the stub server returns it; the profile is
        // stored in preferences on sign-in.
        assertEquals("DURAND", prefs()[UserKey]!!.lastName)

        val again = open(LoginActivity::class.java)
        // A fresh login screen comes up with the remembered identifier already filled in.
        assertEquals(DEMO_LOGIN, again.findViewById<EditText>(R.id.login_identifier).text.toString())
    }

    @Test
    fun fingerprintLoginStoresTheCredentialsThenSignsInThroughThePrompt() {
        // Installed before any screen opens, so the app's key-store calls find an AndroidKeyStore
        // provider under Robolectric.
        AndroidKeyStoreProvider.install()
        // The biometric manager is made to report that it can authenticate, and the keyguard to
        // report that it is secure; with both set, the fingerprint switch is expected to be
        // visible.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsKeyguardSecure(true)

        val login = open(LoginActivity::class.java)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.switch_fingerprint).visibility)
        login.findViewById<CompoundButton>(R.id.switch_fingerprint).isChecked = true
        // Turning the switch on shows the fingerprint alert; the test goes on without dismissing
        // it.
        assertTrue(nextDialog().texts().contains(app.getString(R.string.fingerprint_alert)))
        login.type(R.id.login_identifier, DEMO_LOGIN)
        login.type(R.id.login_password, DEMO_PASSWORD)
        // Unlike the login test, this one waits out the fields' text debounce before tapping
        // connect.
        settle()
        login.tap(R.id.login_connection)
        next<BottomNavigationActivity>(login)

        // Only the session is cleared, so the next login screen starts signed out while the
        // credentials stored with fingerprint remain.
        signOutLocally()
        val byFinger = open(LoginActivity::class.java)
        assertEquals(View.VISIBLE, byFinger.findViewById<View>(R.id.finger_print_content).visibility)
        // The tabs are reached without any typing, which shows that the stored credentials were
        // used to sign in.
        next<BottomNavigationActivity>(byFinger)
        assertEquals("DURAND", prefs()[UserKey]!!.lastName)
    }

    private fun signOutLocally() {
        // Works through the app's own UserUseCase and makes no server call.
        screenKodein().instance<com.fenbelia.mygfp.domain.user.UserUseCase>().clearTokenAndProfile()
    }

    @Test
    fun registrationRequestShowsThePaperDialog() {
        val login = open(LoginActivity::class.java)
        login.tap(R.id.login_register)
        val form = next<RegistrationActivity>(login)
        form.type(R.id.editText_registration_request_name, "MARTIN")
        form.type(R.id.editText_registration_request_ss, "1750233063112")
        form.type(R.id.editText_registration_request_postalCode, "33000")
        // The birth date comes from a date picker rather than from typing, so it is set through
        // pickDate.
        pickDate(form, R.id.editText_registration_request_birthDate, LocalDate.of(1975, 2, 20))
        form.tap(R.id.registration_request_send)
        // The request ends in the dialog that points the member to the paper process.
        assertTrue(nextDialog().texts().contains(app.getString(R.string.registration_request_dialog_paper_body)))
    }

    @Test
    fun registrationLinkOffersLoginsAndCreatesTheAccount() {
        val request = open(RegistrationActivity::class.java)
        request.type(R.id.editText_registration_request_name, "MARTIN")
        request.type(R.id.editText_registration_request_ss, "1750233063112")
        request.type(R.id.editText_registration_request_postalCode, "33000")
        pickDate(request, R.id.editText_registration_request_birthDate, LocalDate.of(1975, 2, 20))
        request.tap(R.id.registration_request_send)
        val sent = nextDialog()
        // The token the stub server issued for this request, used to build the validation link the
        // member would follow.
        val token = api.server.lastIssuedToken()

        // DeepLinkActivity sends a /registration/{token}/validation path on to
        // RegistrationValidationActivity.
        val validation = next<RegistrationValidationActivity>(start<DeepLinkActivity>(deepLink("/apica-rest/registration/$token/validation")))
        // The test waits for the validation group to show before touching its fields.
        waitUntil { validation.findViewById<View>(R.id.registration_validation_group).visibility == View.VISIBLE }
        // Tapping the identifier field opens the list of logins offered for this member.
        validation.tap(R.id.registration_validation_id_edit_text)
        val ids = next<RegistrationIdActivity>(validation)
        waitUntil { visibleTexts(ids.window.decorView).contains("paul.martin") }
        tapText(ids.findViewById(R.id.recyclerViewId), "paul.martin")
        // Picking an entry in the list sends it back into the validation form's identifier field.
        waitUntil { validation.findViewById<EditText>(R.id.registration_validation_id_edit_text).text.toString() == "paul.martin" }
        validation.type(R.id.registration_validation_password_edit_text, "Bordeaux33")
        validation.type(R.id.registration_validation_password_repeat_edit_text, "Bordeaux33")
        // The request's dialog is passed to nextDialog below, because it may still be the latest
        // shown dialog when the confirmation appears.
        validation.tap(R.id.registration_validation_send)
        (nextDialog(sent) as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val login = next<LoginActivity>(validation)

        login.type(R.id.login_identifier, "paul.martin")
        login.type(R.id.login_password, "Bordeaux33")
        settle()
        login.tap(R.id.login_connection)
        // The new account signs in with the password just chosen.
        next<BottomNavigationActivity>(login)
    }

    @Test
    fun forgottenLoginShowsTheMailDialog() {
        val login = open(LoginActivity::class.java)
        login.tap(R.id.login_recovery)
        val choice = next<IntermediateRecoveryActivity>(login)
        // The recovery choices are rows of a list, so the row is picked by its visible text.
        tapText(choice.findViewById(R.id.recyclerViewRecovery), app.getString(R.string.Id_recovery))
        val form = next<LoginRecoveryActivity>(choice)
        form.type(R.id.editText_login_recovery_name, "DURAND")
        form.type(R.id.editText_login_recovery_ss, "2800475056123")
        form.type(R.id.editText_login_recovery_zipCode, "75011")
        pickDate(form, R.id.editText_login_recovery_birthDate, LocalDate.of(1980, 4, 12))
        form.tap(R.id.login_recovery_send)
        // The login recovery ends in the dialog saying that the login was sent by mail.
        assertTrue(nextDialog().texts().contains(app.getString(R.string.login_recovery_dialog_body_mail)))
    }

    @Test
    fun passwordResetFromRequestToLinkToLogin() {
        val choice = open(IntermediateRecoveryActivity::class.java)
        tapText(choice.findViewById(R.id.recyclerViewRecovery), app.getString(R.string.password_recovery_group))
        val init = next<InitPasswordRecoveryActivity>(choice)
        init.type(R.id.editText_init_password_recovery_name, DEMO_LOGIN)
        init.type(R.id.editText_init_password_recovery_ss, "2800475056123")
        init.tap(R.id.init_password_recovery_send)
        val sent = nextDialog()
        assertTrue(sent.texts().contains(app.getString(R.string.init_password_recovery_dialog_body_mail)))

        // The token comes from the stub server, as in the registration test, but on the
        // /recovery/{token}/validation path, which opens PasswordRecoveryActivity.
        val link = deepLink("/apica-rest/recovery/${api.server.lastIssuedToken()}/validation")
        val reset = next<PasswordRecoveryActivity>(start<DeepLinkActivity>(link))
        reset.type(R.id.editText_password_recovery_password, "Nouveau2026")
        reset.type(R.id.editText_password_recovery_password_repeat, "Nouveau2026")
        // The confirmation is awaited apart from the request's dialog, and its positive button
        // leads back to the login screen.
        reset.tap(R.id.password_recovery_send)
        (nextDialog(sent) as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val login = next<LoginActivity>(reset)

        login.type(R.id.login_identifier, DEMO_LOGIN)
        login.type(R.id.login_password, "Nouveau2026")
        settle()
        login.tap(R.id.login_connection)
        // Signing in with the new password proves that the reset reached the server.
        next<BottomNavigationActivity>(login)
    }

    @Test
    fun aboutOpensTheLegalPagesAndLogOutRevokesTheSession() {
        signInDemoMember()
        val tabs = open(BottomNavigationActivity::class.java)
        // The info button is waited for, since the tabs fill in only after the looper has run.
        waitUntil { tabs.findViewById<View>(R.id.infoButton)?.isShown == true }
        tabs.tap(R.id.infoButton)
        val about = next<AboutActivity>(tabs)
        about.tap(R.id.legal_term_button)
        // The expected address is the legal-terms URL string followed by CMS_ID.
        // nextStartedActivity removes the intent it returns, so the next check sees only the
        // privacy page.
        assertEquals(app.getString(R.string.login_legal_terms_url) + app.getString(R.string.CMS_ID),
            shadowOf(about).nextStartedActivity.data.toString())
        about.tap(R.id.privacy_policy_button)
        assertEquals(app.getString(R.string.about_privacy_policy_url) + app.getString(R.string.CMS_ID),
            shadowOf(about).nextStartedActivity.data.toString())

        // The token is read before logging out, so that the server can be asked about it
        // afterwards.
        val token = prefs()[AccessTokenKey]!!
        // Logging out goes through the toolbar menu item, then the positive button of the
        // confirmation dialog.
        about.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_disconnect, 0)
        (nextDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        next<LoginActivity>(about)
        assertFalse(screenKodein().instance<com.fenbelia.mygfp.domain.user.UserUseCase>().isLogged())
        // A direct HTTP call with the old token gets 401, so the session was revoked on the server
        // and not only forgotten in the app.
        val call = URL(api.server.baseUrl() + "v1/profiles").openConnection() as HttpURLConnection
        call.setRequestProperty("Authorization", "Bearer $token")
        assertEquals(401, call.responseCode)
    }

    @Test
    fun mainTabsShowTheDashboardFirstAndOpenEachTabsFirstScreen() {
        signInDemoMember()
        val tabs = open(BottomNavigationActivity::class.java)
        // Switching tabs can leave fragments detached but still registered under their tag, so a
        // tab counts as shown only when it is attached and added.
        fun shown(tag: String): Fragment? = tabs.supportFragmentManager.findFragmentByTag(tag)?.takeIf { !it.isDetached && it.isAdded }
        // A tab counts as opened once its own fragment manager holds its first screen.
        waitUntil { shown("dashboard_tab_screen")?.childFragmentManager?.fragments?.isNotEmpty() == true }
        // The tabs are visited in an order that goes through every other tab and then back to the
        // dashboard.
        for ((tab, tag) in listOf(R.id.tab_refund to "refund_tab_screen", R.id.tab_pro_finder to "pro_finder_tab_screen",
            R.id.tab_profile to "profile_tab_screen", R.id.tab_dashboard to "dashboard_tab_screen")) {
            tabs.tap(tab)
            waitUntil { shown(tag)?.childFragmentManager?.fragments?.isNotEmpty() == true }
            // After each tap exactly one of the four tab screens is shown.
            assertEquals(1, listOf("dashboard_tab_screen", "refund_tab_screen", "pro_finder_tab_screen", "profile_tab_screen").count { shown(it) != null })
        }
    }

    @Test
    fun deepLinksMatchingNeitherPathOpenTheLaunchScreen() {
        val other = start<DeepLinkActivity>(deepLink("/apica-rest/autre/abc/def"))
        // A path matching neither registration nor recovery validation goes to LaunchActivity.
        assertEquals(LaunchActivity::class.java.name, shadowOf(other).nextStartedActivity.component!!.className)
    }
}
