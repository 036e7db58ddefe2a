/*
 * Robolectric tests of the refunds tab and of RefundView's label. The first test reaches the tab
 * through openMainTabs and the bottom bar, reads the three listed refunds, then opens the third to
 * read its acts. The second binds RefundDetail values straight into a RefundView built on the
 * application context, with no activity or server.
 */
package com.fenbelia.mygfp.tabs

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.TestServer
import com.fenbelia.mygfp.app.widget.RefundView
import com.fenbelia.mygfp.data.model.price.Price
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import com.fenbelia.mygfp.visibleTexts
import com.fenbelia.mygfp.waitUntil
import com.roughike.bottombar.BottomBar
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RefundsTest {
    @get:Rule
    val api = TestServer()

    @Test
    fun refundsTabListsTheRefundsAndATapShowsEachActsAmounts() {
        val tabs = openMainTabs()
        tabs.findViewById<BottomBar>(R.id.bottomBar).selectTabWithId(R.id.tab_refund)
        // Waiting for three laid-out children, rather than for the adapter count, means every row
        // is bound before getChildAt reads it.
        waitUntil { tabs.findViewById<RecyclerView>(R.id.recyclerViewRefundList)?.childCount == 3 }
        val list = tabs.findViewById<RecyclerView>(R.id.recyclerViewRefundList)
        val rows = (0 until 3).map { visibleTexts(list.getChildAt(it)) }
        // The first visible text of each row is its label, so this checks both the labels and the
        // list order.
        assertEquals(
            listOf("Remboursement au professionnel de santé", "Tiers payant", "Remboursement à l'assuré"),
            rows.map { it[0] }
        )
        // Amounts are compared with Price's own toString, so the check follows whatever format
        // Price produces instead of a fixed string.
        assertTrue(rows[2].toString(), rows[2].contains(Price(23.1).toString()))

        list.getChildAt(2).performClick()
        // Only positions that have been scrolled to get a view holder, so each of the three items
        // is scrolled into view before its texts are gathered into one flat list.
        waitUntil { tabs.findViewById<RecyclerView>(R.id.recyclerViewRefundDetail)?.adapter?.itemCount == 3 }
        val rv = tabs.findViewById<RecyclerView>(R.id.recyclerViewRefundDetail)
        val detail = (0 until 3).flatMap { position ->
            rv.scrollToPosition(position)
            waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
            visibleTexts(rv.findViewHolderForAdapterPosition(position)!!.itemView)
        }
        // the header, then each act with its real cost, social-security and GFP refunds, and what remains
        listOf("Consultation généraliste", "Pharmacie", Price(30.0).toString(), Price(17.55).toString(),
            Price(7.95).toString(), Price(4.5).toString(), Price(11.96).toString())
            .forEach { assertTrue("$it in $detail", detail.contains(it)) }
    }

    @Test
    fun aRefundIsLabelledByItsPaymentType() {
        val view = RefundView(ApplicationProvider.getApplicationContext())
        // The same view is reused: each assignment to refund rebinds it, and the label is read
        // back at once. A type other than the three known ones, such as OTHER, gets the
        // professional label.
        val label = { type: String ->
            view.refund = RefundDetail("R", Price(1.0), DateTime(2024, 5, 2, 0, 0), type, null, null, emptyList())
            view.findViewById<TextView>(R.id.refund_label).text.toString()
        }
        assertEquals("Remboursement à l'assuré", label("INSURED"))
        assertEquals("Tiers payant", label("PAID_THIRD_PARTY"))
        assertEquals("Remboursement au professionnel de santé", label("PROFESSIONAL_HEALTH"))
        assertEquals("Remboursement au professionnel de santé", label("OTHER"))
    }
}
