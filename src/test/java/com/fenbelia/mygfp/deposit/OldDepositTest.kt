/*
 * Drives the multi-form deposit screen under Robolectric against the test server rule, using the
 * tap, type, error, pickFrom and back helpers from SendDocumentsTest.kt in the same package. Each
 * test signs in the demo member and starts the list screen directly. It adds a picked PDF through
 * the list's floating button and fills the form that opens on top. The private helpers return both
 * controllers so that, after every send, back can wait for the form to finish and then resume the
 * list. The checks read the list's texts, a confirmation dialog, field errors or a newly started
 * history screen.
 */
package com.fenbelia.mygfp.deposit

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.GfpApplication
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.TestServer
import com.fenbelia.mygfp.app.deposit.DepositActivity
import com.fenbelia.mygfp.app.deposit.history.DocumentHistoryActivity
import com.fenbelia.mygfp.addPicked
import com.fenbelia.mygfp.pickDate
import com.fenbelia.mygfp.pickedPdf
import com.fenbelia.mygfp.open
import com.fenbelia.mygfp.signInDemoMember
import com.fenbelia.mygfp.visibleTexts
import com.fenbelia.mygfp.waitUntil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** The multi-form deposit (DepositActivity): nothing in the app opens it, so it is started directly. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class OldDepositTest {
    /**
     * Declared as a JUnit rule on the instance, so each test method gets its own server, since
     * JUnit builds a new test instance per method; the history counts below rely on the server's
     * seed already holding one invoice.
     */
    @get:Rule
    val api = TestServer()

    /**
     * A getter, so every use looks up the application that Robolectric created for the running
     * test instead of keeping one from an earlier test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<GfpApplication>()

    /** The list with a picked PDF's form opened on top of it. */
    private fun listAndNewForm(file: String): Pair<ActivityController<DepositActivity>, ActivityController<Activity>> {
        signInDemoMember()
        val list = Robolectric.buildActivity(DepositActivity::class.java, Intent(app, DepositActivity::class.java)).setup()
        // The floating button is awaited before addPicked hands it the picked PDF, so the pick is
        // not fed to a button that is not on screen yet.
        waitUntil { list.get().findViewById<FloatingActionButton>(R.id.fab).isShown }
        addPicked(list.get(), R.id.fab, pickedPdf(file))
        // open(list) yields the controller of the screen the list just started, the form for the
        // picked file; the list controller goes back too, so callers can return to it with back.
        return list to open(list)
    }

    /** A new form for LEA's care invoice, with its date and [amount] typed: an invoice asks for both. */
    private fun invoiceFor(amount: String): Pair<ActivityController<DepositActivity>, ActivityController<Activity>> {
        val (list, form) = listAndNewForm("pharmacie.pdf")
        pickFrom(form, R.id.deposit_beneficiary_edit_text, "LEA")
        pickFrom(form, R.id.deposit_document_edit_text, "Facture de soins")
        // Five days back is a date the first test sends without refusal, so in the second test
        // only the typed amount can stop the send.
        pickDate(form.get(), R.id.deposit_invoice_date_edit_text, LocalDate.now().minusDays(5))
        form.type(R.id.deposit_invoice_amount_edit_text, amount)
        return list to form
    }

    @Test
    fun eachFilledFormIsSentAndShowsInTheHistory() {
        val (list, form) = invoiceFor("18.90")
        form.tapId(R.id.deposit_form_send)
        // back waits until the form is finishing, which happens after a send that passes, then
        // pauses it and resumes the list so the new row can appear.
        back(form, list)
        waitUntil { list.get().texts().containsAll(listOf("LEA", "Facture de soins")) }

        // With a row on the list, the validate action shows a dialog rather than sending at once;
        // its texts must include the list alert message.
        list.tap(app.getString(R.string.validate))
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(app.getString(R.string.deposit_list_alert_message) in visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView))

        // The history is started on its own, not from the list, and the wait counts rows whose
        // text is exactly the invoice type.
        val history = Robolectric.buildActivity(DocumentHistoryActivity::class.java,
                Intent(app, DocumentHistoryActivity::class.java)).setup()
        // the seed's own invoice, then this one
        waitUntil { history.get().texts().count { it == "Facture de soins" } == 2 }
    }

    @Test
    fun anAmountThatIsNoNumberIsRefusedThenTheCorrectedFormIsSent() {
        // A lone dot is accepted as typed text but refused on send, so the wait is on the amount
        // field's error and the form stays open.
        val (list, form) = invoiceFor(".")
        form.tapId(R.id.deposit_form_send)
        waitUntil { form.error(R.id.deposit_invoice_amount_til) != null }
        assertEquals(app.getString(R.string.form_invoice_invalid), form.error(R.id.deposit_invoice_amount_til))

        // The amount is retyped on the same form and sent again; the earlier error does not stop
        // this second send from closing the form.
        form.type(R.id.deposit_invoice_amount_edit_text, "18.90")
        form.tapId(R.id.deposit_form_send)
        back(form, list)
        waitUntil { "Facture de soins" in list.get().texts() }
    }

    @Test
    fun anEditedFormReplacesItsOwnRow() {
        val (list, form) = listAndNewForm("justificatif.pdf")
        pickFrom(form, R.id.deposit_beneficiary_edit_text, "LEA")
        pickFrom(form, R.id.deposit_document_edit_text, "Justificatif")
        form.tapId(R.id.deposit_form_send)
        back(form, list)
        // A second PDF through the same button opens a second, separate form, so the list ends
        // with two rows in the order they were sent.
        addPicked(list.get(), R.id.fab, pickedPdf("second.pdf"))
        val second = open<Activity>(list)
        pickFrom(second, R.id.deposit_beneficiary_edit_text, "MARC")
        pickFrom(second, R.id.deposit_document_edit_text, "Justificatif")
        second.tapId(R.id.deposit_form_send)
        back(second, list)
        waitUntil { "MARC" in list.get().texts() }

        // the second row, edited: only it changes
        list.tap("MARC")
        // Tapping the row opens that row's form again rather than a new one; only the beneficiary
        // is changed before sending.
        val edit = open<Activity>(list)
        pickFrom(edit, R.id.deposit_beneficiary_edit_text, "CLAIRE")
        edit.tapId(R.id.deposit_form_send)
        back(edit, list)
        waitUntil { "CLAIRE" in list.get().texts() }
        // The filter keeps the three beneficiary labels in screen order, so the expected list
        // shows the first row untouched, the old label of the edited row gone and the edited row
        // still in second place.
        assertEquals(listOf("LEA", "CLAIRE"), list.get().texts().filter { it in listOf("LEA", "MARC", "CLAIRE") })
    }

    @Test
    fun softMedicineFormNeedsItsAlternativeTypeIdentifierDateAndAmount() {
        val (list, form) = listAndNewForm("osteo.pdf")
        pickFrom(form, R.id.deposit_beneficiary_edit_text, "LEA")
        pickFrom(form, R.id.deposit_document_edit_text, "Facture de médecine douce")
        // The four errors are read right after the tap with no wait, so this form sets them during
        // the click itself.
        form.tapId(R.id.deposit_form_send)
        val required = app.getString(R.string.form_should_not_be_blank)
        // The expected messages line up with the field ids in the mapped list: alternative type,
        // professional identifier, date, amount.
        assertEquals(listOf(required, required, required, required),
                listOf(R.id.deposit_alternative_document_type_til, R.id.deposit_professional_identifier_til,
                        R.id.deposit_invoice_date_til, R.id.deposit_invoice_amount_til).map { form.error(it) })

        // the alternative types are the soft-medicine type's own
        pickFrom(form, R.id.deposit_alternative_document_type_edit_text, "Ostéopathe")
        form.type(R.id.deposit_professional_identifier_edit_text, "10001234567")
        // A month back for this type, against five days for the invoice forms above; the send
        // still passes.
        pickDate(form.get(), R.id.deposit_invoice_date_edit_text, LocalDate.now().minusMonths(1))
        form.type(R.id.deposit_invoice_amount_edit_text, "60")
        form.tapId(R.id.deposit_form_send)
        back(form, list)
        waitUntil { "Facture de médecine douce" in list.get().texts() }
    }
}
