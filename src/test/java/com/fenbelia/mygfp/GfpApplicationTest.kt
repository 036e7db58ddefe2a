/*
 * Starts the app under Robolectric against the test server rule and checks its wiring. It checks
 * that a screen's Kodein supplies each use case and navigation object. It also checks that the
 * remote layer signs in, loads the profile and replaces an expired access token on the next call.
 */
package com.fenbelia.mygfp

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.PatternMatcher
import com.fenbelia.mygfp.app.base.LocalCiceroneHolder
import com.fenbelia.mygfp.data.repository.preferences.AccessTokenKey
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.domain.biometric.BiometricUseCase
import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.domain.profinder.ProFinderUseCase
import com.fenbelia.mygfp.domain.refund.RefundUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.fenbelia.mygfp.domain.version.VersionUseCase
import com.github.salomonbrys.kodein.instance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

@RunWith(RobolectricTestRunner::class)
class GfpApplicationTest {
    @get:Rule
    val api = TestServer()

    /**
     * The Application's own Kodein, without the Context a screen adds.
     */
    private val kodein get() = ApplicationProvider.getApplicationContext<GfpApplication>().kodein

    @Test
    fun kodeinGivesWhatTheScreensAskFor() {
        // a screen's Kodein: the Application's, extended by kodein-android with the activity (Context …)
        val login = start<LoginActivity>(Intent(ApplicationProvider.getApplicationContext(), LoginActivity::class.java))
        val kodein = login.injector.kodein().value
        listOf(
            kodein.instance<UserUseCase>(), kodein.instance<FormUseCase>(), kodein.instance<RefundUseCase>(),
            kodein.instance<ProFinderUseCase>(), kodein.instance<VersionUseCase>(), kodein.instance<BiometricUseCase>(),
            kodein.instance<PatternMatcher>(), kodein.instance<Router>(), kodein.instance<NavigatorHolder>(),
            kodein.instance<LocalCiceroneHolder>()
        ).forEach { assertTrue(it != null) }
        // the static instance that BaseLanguageActivity reads exists before any activity
        assertTrue(PreferenceRepository.nullInstance === kodein.instance<PreferenceRepository>())
    }

    @Test
    fun remoteLayerLogsInLoadsTheProfileAndRefreshesTheToken() {
        signInDemoMember()
        val users = screenKodein().instance<UserUseCase>()
        assertEquals("demo@example.org", users.getUser()!!.id)
        assertEquals("DURAND", users.getUser()!!.lastName)

        val prefs = kodein.instance<PreferenceRepository>()
        // The token stored by signing in, kept to show that a refresh replaced it.
        val before = prefs[AccessTokenKey]
        // Makes the server reject current tokens, so the contacts call below has to refresh before
        // it succeeds.
        api.server.expireAccessTokens()
        var contacts = 0
        // An error is rethrown in the callback so that a failed refresh does not pass unnoticed.
        users.getContacts().subscribe({ contacts = it.get().contact.size }, { throw it })
        // Needs at least one contact from the test server; an empty list would leave the wait
        // unmet.
        waitUntil { contacts > 0 }
        assertNotEquals(before, prefs[AccessTokenKey])
    }
}
