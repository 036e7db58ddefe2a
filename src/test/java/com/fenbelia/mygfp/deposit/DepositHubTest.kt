/*
 * Drives the deposit hub from the dashboard tile: it signs in the demo member, opens the tabs and
 * follows the hub to the deposit form and the document history. The screens' visible texts are
 * read with the texts extension declared here, which HospitalCareTest in the same package also
 * uses.
 */
package com.fenbelia.mygfp.deposit

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.GfpApplication
import com.fenbelia.mygfp.TestServer
import com.fenbelia.mygfp.app.base.BottomNavigationActivity
import com.fenbelia.mygfp.app.deposit.common.deposit.CommonDepositActivity
import com.fenbelia.mygfp.app.deposit.history.DocumentHistoryActivity
import com.fenbelia.mygfp.app.deposit.intermediate.IntermediateDepositActivity
import com.fenbelia.mygfp.next
import com.fenbelia.mygfp.signInDemoMember
import com.fenbelia.mygfp.start
import com.fenbelia.mygfp.tapText
import com.fenbelia.mygfp.visibleTexts
import com.fenbelia.mygfp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Collects the visible texts of the whole window, dialogs excluded.
 */
fun Activity.texts() = visibleTexts(window.decorView)

@RunWith(RobolectricTestRunner::class)
class DepositHubTest {
    @get:Rule
    val api = TestServer()

    // Each test signs in first, because the dashboard tile appears only for a signed-in member.
    private fun hubFromDashboard(): IntermediateDepositActivity {
        signInDemoMember()
        val app = ApplicationProvider.getApplicationContext<GfpApplication>()
        val home = start<BottomNavigationActivity>(Intent(app, BottomNavigationActivity::class.java))
        // The tile's label is awaited before tapping, since the dashboard fills in after the
        // looper runs.
        waitUntil { "Envoyer un document" in home.texts() }
        tapText(home.window.decorView, "Envoyer un document")
        // The type argument of next is inferred from this function's return type.
        return next(home)
    }

    @Test
    fun hubSendOpensTheDepositForm() {
        val hub = hubFromDashboard()
        waitUntil { "Historique" in hub.texts() }
        tapText(hub.window.decorView, hub.getString(com.fenbelia.mygfp.R.string.deposit_screen_title))
        val form = next<Activity>(hub)
        // The screen is taken as a plain Activity and then checked, so a wrong screen fails on the
        // assertion.
        assertTrue(form is CommonDepositActivity)
    }

    // A 2000dp-tall screen keeps every history row inside the list's viewport, so all rows are
    // bound and their texts read.
    @Test
    @Config(qualifiers = "h2000dp")
    fun historyListsTheMembersDocumentsNewestFirst() {
        val hub = hubFromDashboard()
        waitUntil { "Historique" in hub.texts() }
        tapText(hub.window.decorView, "Historique")
        val history = next<DocumentHistoryActivity>(hub)
        waitUntil { history.texts().any { it.endsWith(".pdf") || it.endsWith(".jpg") } }
        val names = history.texts().filter { it.endsWith(".pdf") || it.endsWith(".jpg") }
        // typeCode 12 (11..13) is not shown; the rest newest first
        assertEquals(listOf("osteopathe.jpg", "devis_dentaire.pdf", "facture_generaliste.pdf"), names)
        // The entry's type label, beneficiary and status lines are shown along with the file
        // names.
        assertTrue(history.texts().containsAll(listOf("Facture de médecine douce", "Bénéficiaire : lea durand", "Statut : Reçu")))
    }
}
