/*
 * Sends documents through the hub's deposit form and checks the refusals of its treatments and
 * files screens. The top-level helpers drive activity controllers by hand: a tap starts a child
 * screen, open returns its controller, and back waits for that child to finish, pauses it and
 * resumes the parent, since Robolectric does not move the lifecycle on its own. A full flow builds
 * hub, form, category and type screens, fills treatments and attachments on their sub-screens,
 * then sends and starts the history to count the new row. Validation tests start the treatments or
 * files screen directly with prepared rows, call validate and read the errors or the latest
 * dialog.
 */
package com.fenbelia.mygfp.deposit

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.GfpApplication
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.TestServer
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.app.common.ProcessFileType
import com.fenbelia.mygfp.app.deposit.common.deposit.CommonDepositActivity
import com.fenbelia.mygfp.app.deposit.common.deposit.CommonDepositViewModel
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.common.documents.DepositDocumentActivity
import com.fenbelia.mygfp.app.deposit.common.documents.model.AppDocuments
import com.fenbelia.mygfp.app.deposit.common.treatment.TreatmentActivity
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatments
import com.fenbelia.mygfp.app.deposit.history.DocumentHistoryActivity
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.TypeDoc
import com.google.android.material.textfield.TextInputLayout
import com.fenbelia.mygfp.app.deposit.intermediate.IntermediateDepositActivity
import com.fenbelia.mygfp.open
import com.fenbelia.mygfp.signInDemoMember
import com.fenbelia.mygfp.visibleTexts
import com.fenbelia.mygfp.tapText
import com.fenbelia.mygfp.addPicked
import com.fenbelia.mygfp.pickDate
import com.fenbelia.mygfp.pickedFile
import com.fenbelia.mygfp.pickedPdf
import com.fenbelia.mygfp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.joda.time.DateTime
import java.time.LocalDate

/** Waits for [top] to finish, then brings [under] back to the front. */
fun back(top: ActivityController<*>, under: ActivityController<*>) {
    // Robolectric controllers do not advance the lifecycle themselves, so the finished screen is
    // paused and the one below is resumed here; without the resume the screen below stays paused.
    waitUntil { top.get().isFinishing }
    top.pause()
    under.resume()
}

/**
 * Passes the window's decor view and the text to tapText, so any view in the window, toolbar and
 * dialogs outside it aside, can be tapped by its label.
 */
fun ActivityController<*>.tap(text: String) = tapText(get().window.decorView, text)
/**
 * performClick runs the view's click listener directly, with no touch events, so the view only has
 * to exist under that id.
 */
fun ActivityController<*>.tapId(id: Int) { get().findViewById<android.view.View>(id).performClick() }
/**
 * setText replaces the whole content, so typing twice into one field leaves only the second value.
 */
fun ActivityController<*>.type(id: Int, text: String) = get().findViewById<EditText>(id).setText(text)
/**
 * Returns null while the layout shows no error and the error's text otherwise, which is what the
 * waitUntil checks poll for.
 */
fun ActivityController<*>.error(til: Int) = get().findViewById<TextInputLayout>(til).error?.toString()
/**
 * Runs the toolbar menu's validate item as though it were selected, without opening the menu.
 */
fun ActivityController<*>.validate() =
        get().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_validate, 0)

/** Picks [row] on the list screen that tapping [field] opens, and comes back. */
fun pickFrom(form: ActivityController<*>, field: Int, row: String) {
    form.tapId(field)
    // The picker is the screen the field just started; it lists its rows later, so the row is
    // awaited before the tap.
    val picker = open<Activity>(form)
    waitUntil { row in picker.get().texts() }
    picker.tap(row)
    // Back on the form, which then shows the picked row as the field's value.
    back(picker, form)
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SendDocumentsTest {
    /**
     * A rule on the instance, so each test method starts against its own server and its seed.
     */
    @get:Rule
    val api = TestServer()

    /** The deposit form from the hub, with a category then a document type picked. */
    private fun formWithType(category: String, type: String): ActivityController<Activity> {
        signInDemoMember()
        val hub = Robolectric.buildActivity(IntermediateDepositActivity::class.java,
                Intent(app, IntermediateDepositActivity::class.java)).setup()
        // The hub's entry for the form is the row carrying the deposit screen's title string.
        hub.tap(app.getString(R.string.deposit_screen_title))
        val form = open<Activity>(hub)
        // a member picks once the screen has its lists (it shows no sign of loading them)
        val model = ViewModelProvider(form.get() as CommonDepositActivity).get(CommonDepositViewModel::class.java)
        waitUntil { model.depositParam.documentType.isNotEmpty() }
        // The document field opens two lists in turn: the categories, then the types of the chosen
        // category.
        form.tapId(R.id.deposit_document_edit_text)
        val categories = open<Activity>(form)
        waitUntil { category in categories.get().texts() }
        categories.tap(category)
        val types = open<Activity>(categories)
        waitUntil { type in types.get().texts() }
        types.tap(type)
        // The stack is unwound innermost first: types back to categories, then categories back to
        // the form.
        back(types, categories)
        back(categories, form)
        // The form shows the chosen type only once both lists are closed.
        waitUntil { type in form.get().texts() }
        return form
    }

    private val app get() = ApplicationProvider.getApplicationContext<GfpApplication>()

    /** One treatment for [beneficiary] dated ten days ago, of [amount], on the treatments screen. */
    private fun addTreatment(form: ActivityController<Activity>, beneficiary: String, amount: String) {
        // The treatments count field opens the treatments screen, where add_treatment adds a row
        // whose fields are awaited before they are filled.
        form.tapId(R.id.deposit_nb_treatments_edit_text)
        val treatments = open<Activity>(form)
        treatments.tapId(R.id.add_treatment)
        waitUntil { treatments.get().findViewById<View>(R.id.deposit_beneficiary_edit_text) != null }
        pickFrom(treatments, R.id.deposit_beneficiary_edit_text, beneficiary)
        pickDate(treatments.get(), R.id.deposit_invoice_date_edit_text, LocalDate.now().minusDays(10))
        treatments.type(R.id.deposit_invoice_amount_edit_text, amount)
        // validate accepts the row and closes the screen, and back returns to the form.
        treatments.validate()
        back(treatments, form)
    }

    /** One PDF from the device's documents, attached on the files screen. */
    private fun attach(form: ActivityController<Activity>, name: String) {
        form.tapId(R.id.attached_documents_edit_text)
        val files = open<Activity>(form)
        addPicked(files.get(), R.id.add_file, pickedPdf(name))
        // The file name on the list shows the file was added before the screen is validated.
        waitUntil { name in files.get().texts() }
        files.validate()
        back(files, form)
    }

    /** Sends the form: it closes as sent, and the history then shows [times] documents of [type]. */
    private fun sendAndFindInHistory(form: ActivityController<Activity>, type: String, times: Int): List<String> {
        form.tapId(R.id.deposit_form_send)
        // This wait gets 8_000 as its argument, unlike the bare waitUntil calls elsewhere, before
        // the form must be finishing.
        waitUntil(8_000) { form.get().isFinishing }
        val history = Robolectric.buildActivity(DocumentHistoryActivity::class.java,
                Intent(app, DocumentHistoryActivity::class.java)).setup()
        // Counts exact matches rather than checking presence, because the seed can already hold a
        // document of the same type.
        waitUntil { history.get().texts().count { it == type } == times }
        return history.get().texts()
    }

    @Test
    fun proofWithAPickedPdfIsSentAndShowsInTheHistory() {
        // Here the category and the type have the same label.
        val form = formWithType("Justificatif", "Justificatif")

        pickFrom(form, R.id.deposit_beneficiary_edit_text, "LEA")
        attach(form, "ordonnance.pdf")
        // Both the chosen type and the beneficiary show on the form once the file is attached.
        waitUntil { form.get().texts().containsAll(listOf("Justificatif", "LEA")) }
        // the history then lists it for LEA, received
        assertTrue("Bénéficiaire : lea durand" in sendAndFindInHistory(form, "Justificatif", 1))
    }

    @Test
    fun softMedicineInvoiceNeedsItsAlternativeTypeProfessionalTreatmentAndFileThenIsSent() {
        val form = formWithType("Facture de médecine douce", "Facture de médecine douce")
        // Sending the bare form is refused; the attachments error is awaited, then all four errors
        // are read together.
        form.tapId(R.id.deposit_form_send)
        val required = app.getString(R.string.form_should_not_be_blank)
        waitUntil { form.error(R.id.attached_documents_til) != null }
        assertEquals(listOf(required, required, required, required),
                listOf(R.id.deposit_alternative_document_type_til, R.id.deposit_professional_identifier_til,
                        R.id.deposit_nb_treatments_til, R.id.attached_documents_til).map { form.error(it) })
        // The refused form must still be open.
        assertTrue(!form.get().isFinishing)

        pickFrom(form, R.id.deposit_alternative_document_type_edit_text, "Ostéopathe")
        form.type(R.id.deposit_professional_identifier_edit_text, "10001234567")
        // One treatment row with a date ten days back and an amount of 55.
        addTreatment(form, "MARC", "55")
        attach(form, "osteo.pdf")
        // the seed's own one, then this one
        sendAndFindInHistory(form, "Facture de médecine douce", 2)
    }

    @Test
    fun invoiceWithATreatmentIsSentAndShowsInTheHistory() {
        // The category Facture holds the care invoice type used here.
        val form = formWithType("Facture", "Facture de soins")
        addTreatment(form, "LEA", "42.50")
        attach(form, "facture.pdf")
        // the seed's own invoice, then this one
        sendAndFindInHistory(form, "Facture de soins", 2)
    }

    @Test
    fun treatmentDatesOutsideTheirWindowAreRefused() {
        val lea = DepositBeneficiary("LEA")
        // Three cases: an invoice two years and three days back is refused as too early, one three
        // days ahead as too late, and a quote eight months back with the quote's own message.
        for ((type, date, refusal) in listOf(
                Triple(TypeDoc.FACTURE, DateTime.now().minusYears(2).minusDays(3), R.string.deposit_form_error_date_before),
                Triple(TypeDoc.FACTURE, DateTime.now().plusDays(3), R.string.deposit_form_error_date_after),
                Triple(TypeDoc.DEVIS, DateTime.now().minusMonths(8), R.string.deposit_form_error_devis_date_before))) {
            // Each case starts a fresh screen holding one prepared row with an amount of 30, and
            // only the date field's error is awaited.
            val rows = AppTreatments(listOf(AppTreatment(0, lea, date, "30")))
            val screen = Robolectric.buildActivity(TreatmentActivity::class.java,
                    TreatmentActivity.newInstance(app, DepositParam(listOf(lea)), rows, type)).setup()
            screen.validate()
            waitUntil { screen.error(R.id.deposit_invoice_date_til) != null }
            assertEquals(app.getString(refusal), screen.error(R.id.deposit_invoice_date_til))
            // A refused row leaves the screen open.
            assertTrue(!screen.get().isFinishing)
        }
    }

    @Test
    fun treatmentAmountThatIsNoNumberIsRefused() {
        val lea = DepositBeneficiary("LEA")
        // A valid date three days back with a dot as the amount, so the amount field carries the
        // error.
        val rows = AppTreatments(listOf(AppTreatment(0, lea, DateTime.now().minusDays(3), ".")))
        val screen = Robolectric.buildActivity(TreatmentActivity::class.java,
                TreatmentActivity.newInstance(app, DepositParam(listOf(lea)), rows, TypeDoc.FACTURE)).setup()
        screen.validate()
        waitUntil { screen.error(R.id.deposit_invoice_amount_til) != null }
        assertEquals(app.getString(R.string.form_invoice_invalid), screen.error(R.id.deposit_invoice_amount_til))
        assertTrue(!screen.get().isFinishing)
    }

    @Test
    fun filesAreRefusedOverTheirSizeAndCountLimits() {
        // Builds a PDF entry by name and byte size, with the same content Uri passed in both Uri
        // places.
        fun pdf(name: String, size: Long) = ProcessedFile(name, android.net.Uri.parse("content://docs/$name"), ProcessFileType.PDF, size, android.net.Uri.parse("content://docs/$name"))
        // Starts the files screen already holding the given files, validates, and returns the
        // first text of the refusal dialog; dismissing it keeps the next call's wait from finding
        // this dialog still showing.
        fun refusal(files: List<ProcessedFile>): String {
            val screen = Robolectric.buildActivity(DepositDocumentActivity::class.java,
                    DepositDocumentActivity.newInstance(app, AppDocuments(files), 15)).setup()
            screen.validate()
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertTrue(!screen.get().isFinishing)
            return visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).first().also { ShadowDialog.getLatestDialog().dismiss() }
        }
        // 15 MB in all at most, 5 files at most
        assertEquals(app.getString(R.string.add_document_size_max_reached), refusal((1..4).map { pdf("p$it.pdf", 4_000_000) }))
        // Six files of 1,000 bytes make only 6,000 bytes, so the count of 6, one over 5, is what
        // gets refused.
        assertEquals(app.getString(R.string.add_document_nb_max_reached), refusal((1..6).map { pdf("p$it.pdf", 1_000) }))

        // one file over 5 MiB is not added
        val screen = Robolectric.buildActivity(DepositDocumentActivity::class.java,
                DepositDocumentActivity.newInstance(app, null, 15)).setup()
        // 6 × 1024 × 1024 = 6,291,456 bytes, over 5 × 1024 × 1024 = 5,242,880; it is refused on
        // picking, with 5 placed into the message.
        addPicked(screen.get(), R.id.add_file, pickedPdf("scan.pdf", 6L * 1024 * 1024))
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.deposit_form_error_file_size, 5), visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).first())
        // The oversized file never reaches the list.
        assertTrue("scan.pdf" !in screen.get().texts())
    }

    @Test
    fun addedFilesStayWhenTheScreenIsRecreated() {
        val screen = Robolectric.buildActivity(DepositDocumentActivity::class.java,
                DepositDocumentActivity.newInstance(app, null, 15)).setup()
        // Each name is awaited before the next is added, so the list holds a.pdf then b.pdf.
        for (name in listOf("a.pdf", "b.pdf")) {
            addPicked(screen.get(), R.id.add_file, pickedPdf(name))
            waitUntil { name in screen.get().texts() }
        }
        // recreate destroys and rebuilds the activity as on a configuration change, so the files
        // must come from saved state.
        screen.recreate()
        waitUntil { "b.pdf" in screen.get().texts() }
        // The order of the files survives as well as the files.
        assertEquals(listOf("a.pdf", "b.pdf"), screen.get().texts().filter { it.endsWith(".pdf") })
    }

    @Test
    fun pickedImageIsAttachedAsAnA4Pdf() {
        // A 300 × 400 RGB JPEG encoded with ImageIO, which Robolectric tests can use because they
        // run on the desktop JVM.
        val jpeg = java.io.ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(300, 400, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", it)
        }.toByteArray()
        val screen = Robolectric.buildActivity(DepositDocumentActivity::class.java,
                DepositDocumentActivity.newInstance(app, null, 15)).setup()
        addPicked(screen.get(), R.id.add_file, pickedFile("photo.jpg", jpeg), source = 0)
        waitUntil { "photo.jpg" in screen.get().texts() }
        // single fails unless exactly one PDF starting with photo is in the cache directory, so
        // the picked image gave one converted file.
        val pdf = app.cacheDir.listFiles()!!.single { it.name.startsWith("photo") && it.name.endsWith(".pdf") }
        com.tom_roush.pdfbox.pdmodel.PDDocument.load(pdf).use {
            // The first page's media box is compared by its string form with the A4 rectangle from
            // pdfbox.
            assertEquals(com.tom_roush.pdfbox.pdmodel.common.PDRectangle.A4.toString(), it.getPage(0).mediaBox.toString())
        }
        // a name with fewer than three letters before its dot too
        addPicked(screen.get(), R.id.add_file, pickedFile("a.jpg", jpeg), source = 0)
        // The short name is added too and shows on the list.
        waitUntil { "a.jpg" in screen.get().texts() }
    }
}
