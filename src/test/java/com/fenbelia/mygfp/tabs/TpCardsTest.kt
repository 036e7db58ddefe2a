/*
 * Robolectric tests of the TP card screens and of the two view models behind them. Several tests
 * drive the UI from the dashboard tile to the card list, the card detail, the data matrix and the
 * PDF preview, using the sign-in and tile helpers from DashboardTest. Others call
 * TpCardsFragmentViewModel and TpCardPreviewViewModel directly, with a UserUseCase wrapped through
 * Kotlin delegation so that only the contract check is replaced. One wrapper returns fixed
 * contract lists to pin which ones count as coverage, and another fails on its first call to show
 * that both view models recover. View states are collected with observeForever, so every emitted
 * value is seen in order.
 */
package com.fenbelia.mygfp.tabs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.TestServer
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.tpcard.TpCardPreviewActivity
import com.fenbelia.mygfp.app.tpcard.TpCardPreviewViewModel
import com.fenbelia.mygfp.app.tpcard.common.datamatrix.DataMatrixActivity
import com.fenbelia.mygfp.app.tpcard.common.detail.TpCardDetailActivity
import com.fenbelia.mygfp.app.tpcard.common.list.StateGetCardsSuccess
import com.fenbelia.mygfp.app.tpcard.common.list.StateNotCovered
import com.fenbelia.mygfp.app.tpcard.common.list.TpCardsFragmentViewModel
import com.fenbelia.mygfp.data.model.tpcard.ContractSubscribed
import com.fenbelia.mygfp.data.model.tpcard.ContractsSubscribedList
import com.fenbelia.mygfp.data.model.tpcard.common.ApiCardBeneficiary
import com.fenbelia.mygfp.data.model.tpcard.common.ApiCoverageType
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardInformations
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.fenbelia.mygfp.next
import com.fenbelia.mygfp.screenKodein
import com.fenbelia.mygfp.signInDemoMember
import com.fenbelia.mygfp.start
import com.fenbelia.mygfp.visibleTexts
import com.fenbelia.mygfp.waitUntil
import com.github.salomonbrys.kodein.instance
import com.github.barteksc.pdfviewer.PDFView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.datamatrix.DataMatrixReader
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.terrakok.cicerone.Router
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TpCardsTest {
    @get:Rule
    val api = TestServer()

    /** The TP card tile of the dashboard, as the member opens it: the card list once loaded. */
    private fun openTpCards() = openMainTabs().also { tabs ->
        serviceTile(tabs, "Carte de tiers payant").performClick()
        // The list counts as ready once exactly one card row is laid out; getChildAt(0) in the
        // tests relies on this.
        waitUntil { tabs.findViewById<RecyclerView>(R.id.rvTpCards)?.childCount == 1 }
    }

    private fun openCardDetail(): TpCardDetailActivity {
        val tabs = openTpCards()
        tabs.findViewById<RecyclerView>(R.id.rvTpCards).getChildAt(0).performClick()
        return next(tabs)
    }

    @Test
    fun tpCardTileListsTheCardsAndACardShowsItsHolderBeneficiariesAndCoverages() {
        val tabs = openTpCards()
        val card = visibleTexts(tabs.findViewById<RecyclerView>(R.id.rvTpCards).getChildAt(0))
        // assertEquals on the whole list means the card row shows exactly these two texts, the
        // holder's name and the validity period, and nothing else visible.
        assertEquals(listOf("CLAIRE DURAND", "Du 01/01/2024 au 31/12/2024"), card)

        tabs.findViewById<RecyclerView>(R.id.rvTpCards).getChildAt(0).performClick()
        val detail: TpCardDetailActivity = next(tabs)
        val people = detail.findViewById<RecyclerView>(R.id.recyclerViewDetails)
        // The texts checked next are read from the whole window, so they need not sit inside this
        // three-item list.
        waitUntil { people.adapter?.itemCount == 3 }
        assertTrue(visibleTexts(detail.window.decorView).containsAll(
            listOf("CLAIRE DURAND", "775678584", "ADH0001234", "GSF-2015-000123", "Du 01/01/2024 au 31/12/2024")))

        // Row 1 is scrolled into view and clicked to expand it; its nested list is complete at
        // five children, and the texts are then read from that row only.
        people.scrollToPosition(1)
        waitUntil { people.findViewHolderForAdapterPosition(1) != null }
        val row = people.findViewHolderForAdapterPosition(1)!!.itemView
        row.performClick()
        waitUntil { row.findViewById<RecyclerView>(R.id.recyclerViewOnePersonDetail).childCount == 5 }
        val marc = visibleTexts(row)
        // Each expected text must appear somewhere in the expanded row, in any order, including a
        // rate above 100 % and the network legend.
        listOf("MARC DURAND", "1780969123045 83", "Pharmacie (SP)", "Optique (IT/OC)", "200%", "Hospitalisation (CB)",
            "SP : professionnels du réseau SP / IT : professionnels du réseau IT / IS : professionnels du réseau IS / " +
                "OC : professionnels du réseau OC / CB : professionnels du réseau CB. " +
                "Présentez cette carte à votre professionnel de santé pour ne pas avancer les frais.")
            .forEach { assertTrue("$it in $marc", marc.contains(it)) }
    }

    @Test
    fun dataMatrixIsDrawnFromTheCardsContent() {
        val detail = openCardDetail()
        detail.findViewById<View>(R.id.qrCodeLayout).performClick()
        val matrix: DataMatrixActivity = next(detail)
        val image = matrix.findViewById<ImageView>(R.id.qrCodeImage)
        // The wait ends once the view holds a bitmap; before that, the cast below would fail.
        waitUntil { image.drawable is BitmapDrawable }
        val bitmap: Bitmap = (image.drawable as BitmapDrawable).bitmap
        // getPixels copies the bitmap as packed ARGB ints, the form RGBLuminanceSource takes.
        // PURE_BARCODE tells ZXing that the image holds only the code on a plain background, so
        // the code is read without being searched for.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val read = DataMatrixReader().decode(
            BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true)
        )
        // The decoded text must match exactly, so any change to what the matrix encodes fails
        // here.
        assertEquals("AMC775678584ADH0001234", read.text)
    }

    @Test
    fun tpCardPdfIsFetchedShownAndSharedThroughTheFileProvider() {
        val tabs = openTpCards()
        tabs.findViewById<View>(R.id.myTpCard).performClick()
        val preview: TpCardPreviewActivity = next(tabs)
        waitUntil { preview.findViewById<View>(R.id.pdfView).isShown }
        // The PDF must be saved as tp-card.pdf in the app's files directory and begin with the
        // %PDF- header. copyOf pads a shorter file with zero bytes, so the comparison fails
        // instead of throwing.
        val saved = File(preview.filesDir, "tp-card.pdf")
        assertEquals("%PDF-", String(saved.readBytes().copyOf(5)))
        assertTrue(preview.findViewById<PDFView>(R.id.pdfView).shownText.startsWith("tp-card.pdf"))

        // The share action is fired through the toolbar menu. The started intent is a chooser that
        // wraps the send intent in EXTRA_INTENT.
        preview.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_share, 0)
        val chooser = shadowOf(preview).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("application/pdf", share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream is a content URI under the app's FileProvider authority, and the read-grant
        // flag lets the receiving app open it.
        assertEquals("fr.gan.gansante.fileprovider", uri.authority)
        assertEquals("tp-card.pdf", uri.lastPathSegment)
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun withoutCoverageTheNoCardMessageAndNoPdfAreShown() {
        val tabs = openFormerMembersTabs()
        serviceTile(tabs, "Carte de tiers payant").performClick()
        // The former member gets the no-card message, and the button to the PDF stays hidden.
        waitUntil { tabs.findViewById<View>(R.id.noTpCardMessage)?.isShown == true }
        assertFalse(tabs.findViewById<View>(R.id.myTpCard).isShown)

        // The preview is started directly because its button is hidden, and it must show its
        // placeholder instead of a PDF.
        val preview: TpCardPreviewActivity = start(Intent(tabs, TpCardPreviewActivity::class.java))
        waitUntil { preview.findViewById<View>(R.id.placeholderLabel).isShown }
        assertFalse(preview.findViewById<View>(R.id.pdfView).isShown)
    }

    @Test
    fun pharmacyRatesAreShownOnePerColumn() {
        signInDemoMember()
        // The card is built in memory and passed to newInstance, so the coverage rates come from
        // this object. Its rate string holds three fractions separated by slashes.
        val card = ApiTpCardInformations("ADH", "AMC", "CTR", null, "01/01/2024", "31/12/2024", "CLAIRE DURAND", null,
            "DM", listOf(ApiCardBeneficiary("CLAIRE DURAND", "2800475056123 73", "12/04/1980")),
            listOf(ApiCoverageType("PHAR", "SP", "0.65/0.30/0.15")), 1)
        val detail: TpCardDetailActivity = start(TpCardDetailActivity.newInstance(
            ApplicationProvider.getApplicationContext(), card, null))
        val people = detail.findViewById<RecyclerView>(R.id.recyclerViewDetails)
        waitUntil { people.childCount == 1 }
        people.getChildAt(0).performClick()
        waitUntil { people.getChildAt(0).findViewById<View>(R.id.c1_value)?.isShown == true }
        val row = people.getChildAt(0)
        // Each fraction is shown as a whole percent, so 0.65, 0.30 and 0.15 become 65 %, 30 % and
        // 15 %. They are joined by slashes in value and split one per column into c1 to c3.
        assertEquals("65 % / 30 % / 15 %", row.findViewById<TextView>(R.id.value).text.toString())
        assertEquals(listOf("65 %", "30 %", "15 %"),
            listOf(R.id.c1_value, R.id.c2_value, R.id.c3_value).map { row.findViewById<TextView>(it).text.toString() })
    }

    /** The member's use case, except for the contracts the coverage check reads. */
    private fun withContracts(vararg contracts: ContractSubscribed): UserUseCase {
        // Delegation with by real forwards every member to the real use case except
        // getContractsSubscribedInfo, which returns the given contracts at once in a present
        // Optional.
        val real = screenKodein().instance<UserUseCase>()
        return object : UserUseCase by real {
            override fun getContractsSubscribedInfo() =
                Single.just(Optional.of(ContractsSubscribedList(contracts.toList())))
        }
    }

    @Test
    fun coverageNeedsAMainMembersContractWithNoPastEndDate() {
        signInDemoMember()
        // now is taken once and the future case ends a whole day ahead, so time passing during the
        // test cannot move a case across the boundary.
        val now = DateTime.now()
        // A contract counts only with 1 as its second argument and a null or future end date. The
        // mixed list is covered through its third entry alone, since the first has ended and the
        // second has 2. The empty list is not covered.
        val cases = mapOf(
            listOf(ContractSubscribed(null, 1)) to true,
            listOf(ContractSubscribed(now.plusDays(1), 1)) to true,
            listOf(ContractSubscribed(now.minusDays(1), 1)) to false,
            listOf(ContractSubscribed(null, 2)) to false,
            listOf(ContractSubscribed(now.minusDays(1), 1), ContractSubscribed(null, 2), ContractSubscribed(null, 1)) to true,
            emptyList<ContractSubscribed>() to false
        )
        cases.forEach { (contracts, covered) ->
            val useCase = withContracts(*contracts.toTypedArray())
            // Fresh view models are built for each case. preview starts null, so the wait can tell
            // when the preview's Boolean has arrived.
            var preview: Boolean? = null
            TpCardPreviewViewModel(Router(), useCase).getContractsSubscribedInfo().subscribe { preview = it }
            val list = TpCardsFragmentViewModel(Router(), useCase)
            val states = mutableListOf<ViewState>()
            list.tpCardsViewState.observeForever(Observer { states.add(it) })
            list.fetchTpCards()
            // Both view models must settle before the asserts: preview is set, and the list's last
            // state is a success.
            waitUntil { preview != null && states.lastOrNull() is StateSuccess<*> }
            assertEquals("$contracts", covered, preview)
            // A covered case yields the card list state. Otherwise the success carries
            // StateNotCovered, so a lack of coverage is reported as a successful load, not as an
            // error.
            val shown = (states.last() as StateSuccess<*>).data
            assertEquals("$contracts", covered, shown is StateGetCardsSuccess)
            if (!covered) assertEquals(StateNotCovered, shown)
        }
    }

    /** The signed-in member's use case, whose first contract check fails as if offline. */
    private fun contractCheckFailingOnce(): UserUseCase {
        signInDemoMember()
        val real = screenKodein().instance<UserUseCase>()
        // failures-- compares before it decrements: the first call sees 1 and fails, and the
        // second sees 0 and delegates to the real check. The error follows a 100 ms timer, which
        // RxJava runs on its computation scheduler, so the failure arrives asynchronously and not
        // during subscription.
        var failures = 1
        return object : UserUseCase by real {
            override fun getContractsSubscribedInfo() =
                if (failures-- > 0) Single.timer(100, TimeUnit.MILLISECONDS).flatMap { Single.error<Optional<ContractsSubscribedList>>(RuntimeException("offline")) }
                else real.getContractsSubscribedInfo()
        }
    }

    @Test
    fun afterAFailedLoadTheCardListLoadsAgainOnTheNextFetch() {
        val list = TpCardsFragmentViewModel(Router(), contractCheckFailingOnce())
        val states = mutableListOf<ViewState>()
        list.tpCardsViewState.observeForever(Observer { states.add(it) })
        list.fetchTpCards()
        waitUntil { states.lastOrNull() is StateError }
        list.fetchTpCards()
        waitUntil { states.lastOrNull() is StateSuccess<*> }
        // The whole sequence is compared by class, so the second fetch must emit Loading again
        // before Success, and any extra state fails the test.
        assertEquals(listOf(StateLoading::class, StateError::class, StateLoading::class, StateSuccess::class),
            states.map { it::class })
    }

    @Test
    fun afterAFailedContractCheckTheCardPreviewLoadsAgainOnRetry() {
        val preview = TpCardPreviewViewModel(Router(), contractCheckFailingOnce())
        val states = mutableListOf<ViewState>()
        preview.output.viewState.observeForever(Observer { states.add(it) })
        preview.load()
        waitUntil { states.lastOrNull() is StateError }
        // retry alone, with no second call to load, must lead from the error to a success.
        preview.retry()
        waitUntil { states.lastOrNull() is StateSuccess<*> }
    }
}
