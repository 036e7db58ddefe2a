/*
 * Robolectric tests of the dashboard tab of BottomNavigationActivity, together with top-level
 * helpers that RefundsTest and TpCardsTest in this package also call. openMainTabs and
 * openFormerMembersTabs sign a member in and only then start the tab activity, so each test begins
 * on the dashboard with a session in place. serviceTile finds a dashboard tile by its label. The
 * tests cover the latest refunds, the empty refund state, refund navigation into fragments held by
 * each tab's child fragment manager, and the screens that the tiles and the info button open.
 * TestServer is a JUnit rule, so it is set up and torn down around each test.
 */
package com.fenbelia.mygfp.tabs

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.TestServer
import com.fenbelia.mygfp.app.about.AboutActivity
import com.fenbelia.mygfp.app.base.BottomNavigationActivity
import com.fenbelia.mygfp.app.chat.ChatActivity
import com.fenbelia.mygfp.app.deposit.intermediate.IntermediateDepositActivity
import com.fenbelia.mygfp.app.medicalsupport.MedicalSupportRequestActivity
import com.fenbelia.mygfp.app.refund.detail.RefundDetailFragment
import com.fenbelia.mygfp.app.refund.list.RefundListFragment
import com.fenbelia.mygfp.app.tpcard.common.list.TpCardsFragment
import com.fenbelia.mygfp.data.command.LoginCommand
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.fenbelia.mygfp.screenKodein
import com.fenbelia.mygfp.signInDemoMember
import com.fenbelia.mygfp.start
import com.fenbelia.mygfp.visibleTexts
import com.fenbelia.mygfp.waitUntil
import com.github.salomonbrys.kodein.instance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main tabs of a signed-in member, as the launcher opens them. */
fun openMainTabs(): BottomNavigationActivity {
    signInDemoMember()
    return start(Intent(ApplicationProvider.getApplicationContext(), BottomNavigationActivity::class.java))
}

/** The main tabs of the stand-in's former member: one ended contract, no refunds. */
fun openFormerMembersTabs(): BottomNavigationActivity {
    // The login is asynchronous, so the flag set in the success callback holds the test back until
    // it completes. The activity starts only after that, and a login error is rethrown from the
    // error callback.
    var done = false
    screenKodein().instance<UserUseCase>().login(LoginCommand("ancien@example.org", "Ancien1234"))
        .subscribe({ done = true }, { throw it })
    waitUntil { done }
    return start(Intent(ApplicationProvider.getApplicationContext(), BottomNavigationActivity::class.java))
}

/** The service tile labelled [label] on the dashboard, scrolled into view. */
fun serviceTile(tabs: BottomNavigationActivity, label: String): View {
    val rv = tabs.findViewById<RecyclerView>(R.id.service_items)
    // Exactly four tiles are expected; with any other count this wait is not met, and only
    // positions 0 to 3 are searched below.
    waitUntil { rv.adapter!!.itemCount == 4 }
    // A RecyclerView creates view holders only for positions it has laid out, so each position is
    // scrolled to and awaited before its item view is taken. map visits all four before first
    // picks the match, and first throws NoSuchElementException when no label equals the one asked
    // for.
    return (0 until 4).map { position ->
        rv.scrollToPosition(position)
        waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
        rv.findViewHolderForAdapterPosition(position)!!.itemView
    }.first { it.findViewById<TextView>(R.id.service_label).text == label }
}

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @get:Rule
    val api = TestServer()

    @Test
    fun dashboardShowsTheLatestRefundsAndTheUnreadCount() {
        val tabs = openMainTabs()
        waitUntil { tabs.findViewById<View>(R.id.refund1).isShown }
        val texts = visibleTexts(tabs.findViewById(R.id.scroll_dashboard))
        // newest first: the dentist's (pro), then the optician's (third party)
        assertTrue(texts.toString(), texts.contains("Remboursement au professionnel de santé"))
        assertTrue(texts.toString(), texts.contains("Tiers payant"))
        assertTrue(texts.toString(), texts.contains("Tout voir"))
        waitUntil {
            // The tile is looked up afresh on every check, since scrolling can hand its position
            // to a different recycled view.
            serviceTile(tabs, "Nous contacter").findViewById<View>(R.id.badge).isShown
        }
        assertEquals("1", serviceTile(tabs, "Nous contacter").findViewById<TextView>(R.id.notif_count).text)
    }

    @Test
    fun withoutRefundsTheDashboardShowsTheNoRefundView() {
        val tabs = openFormerMembersTabs()
        waitUntil { tabs.findViewById<View>(R.id.refund_no_data).isShown }
        // isShown also needs every ancestor to be visible, so these checks pass whether the views
        // or their parents are hidden.
        assertFalse(tabs.findViewById<View>(R.id.refund1).isShown)
        assertFalse(tabs.findViewById<View>(R.id.show_all).isShown)
    }

    @Test
    fun showAllAndARefundCardOpenTheRefunds() {
        val tabs = openMainTabs()
        waitUntil { tabs.findViewById<View>(R.id.refund1).isShown }
        tabs.findViewById<View>(R.id.refund1).performClick()
        // findViewById returns null until the detail fragment's view exists, hence the safe call
        // compared with true.
        waitUntil { tabs.findViewById<View>(R.id.recyclerViewRefundDetail)?.isShown == true }
        val dashboardTab = tabs.supportFragmentManager.findFragmentByTag("dashboard_tab_screen")!!
        assertTrue(dashboardTab.childFragmentManager.findFragmentById(R.id.dashboard_container) is RefundDetailFragment)

        // Back pops the detail, and the dashboard with its show-all link must come back into view.
        tabs.onBackPressed()
        waitUntil { tabs.findViewById<View>(R.id.show_all)?.isShown == true }
        // Show-all does not open within the dashboard: it switches to the refund tab, whose
        // fragment is looked up under its own tag and container.
        tabs.findViewById<View>(R.id.show_all).performClick()
        waitUntil { tabs.findViewById<View>(R.id.recyclerViewRefundList)?.isShown == true }
        val refundTab = tabs.supportFragmentManager.findFragmentByTag("refund_tab_screen")!!
        assertTrue(refundTab.childFragmentManager.findFragmentById(R.id.refund_container) is RefundListFragment)
    }

    @Test
    fun serviceTilesAndInfoButtonOpenTheirScreens() {
        val tabs = openMainTabs()
        // Robolectric queues every started intent, and nextStartedActivity removes and returns the
        // oldest, so reading one right after each click pairs each tile with the activity it
        // started.
        val opened = listOf("Envoyer un document", "Nous contacter", "Prise en charge hospitalière").map {
            serviceTile(tabs, it).performClick()
            shadowOf(tabs).nextStartedActivity.component!!.className
        }
        tabs.findViewById<View>(R.id.infoButton).performClick()
        // Expected order: deposit, chat and medical support request for the three tiles, then
        // About, appended last, for the info button.
        assertEquals(
            listOf(IntermediateDepositActivity::class.java.name, ChatActivity::class.java.name,
                MedicalSupportRequestActivity::class.java.name, AboutActivity::class.java.name),
            opened + shadowOf(tabs).nextStartedActivity.component!!.className
        )

        // The TP card tile starts no activity; it swaps the dashboard container's fragment for
        // TpCardsFragment, which the test waits for instead of asserting at once.
        serviceTile(tabs, "Carte de tiers payant").performClick()
        val dashboardTab = tabs.supportFragmentManager.findFragmentByTag("dashboard_tab_screen")!!
        waitUntil { dashboardTab.childFragmentManager.findFragmentById(R.id.dashboard_container) is TpCardsFragment }
    }
}
