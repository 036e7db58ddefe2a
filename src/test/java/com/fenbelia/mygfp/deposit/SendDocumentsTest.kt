package com.fenbelia.mygfp.deposit

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.GfpApplication
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.TestServer
import com.fenbelia.mygfp.app.deposit.history.DocumentHistoryActivity
import com.fenbelia.mygfp.app.deposit.intermediate.IntermediateDepositActivity
import com.fenbelia.mygfp.signInDemoMember
import com.fenbelia.mygfp.start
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
import java.io.File

/** The screen [from] started, brought up as the system would: [from] pauses, the new one resumes. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> open(from: ActivityController<*>): ActivityController<T> {
    var intent: Intent? = null
    waitUntil { shadowOf(from.get()).nextStartedActivity?.also { intent = it } != null }
    from.pause()
    return Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<T>, intent).setup()
}

/** Waits for [top] to finish, then brings [under] back to the front. */
fun back(top: ActivityController<*>, under: ActivityController<*>) {
    waitUntil { top.get().isFinishing }
    top.pause()
    under.resume()
}

fun ActivityController<*>.tap(text: String) = tapText(get().window.decorView, text)
fun ActivityController<*>.tapId(id: Int) { get().findViewById<android.view.View>(id).performClick() }

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SendDocumentsTest {
    @get:Rule
    val api = TestServer()

    /** A PDF the member picks: a file the device's document provider serves as a content Uri. */
    private fun pickedPdf(name: String): android.net.Uri {
        val app = ApplicationProvider.getApplicationContext<GfpApplication>()
        val file = File(app.cacheDir, name)
        file.writeText("%PDF-1.4\n1 0 obj<<>>endobj\ntrailer<<>>\n%%EOF\n")
        Robolectric.buildContentProvider(FileProvider::class.java).create(android.content.pm.ProviderInfo().apply {
            authority = "fr.gan.gansante.fileprovider"
            grantUriPermissions = true
        })
        // FileProvider keeps each authority's roots statically: drop those an earlier test's data dir left
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val uri = FileProvider.getUriForFile(app, "fr.gan.gansante.fileprovider", file)
        // its content as the device's resolver streams it (the provider's own descriptor streams can't be closed on this JVM)
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        return uri
    }

    /** The deposit form from the hub, with a category then a document type picked. */
    private fun formWithType(category: String, type: String): ActivityController<Activity> {
        signInDemoMember()
        val hub = Robolectric.buildActivity(IntermediateDepositActivity::class.java,
                Intent(app, IntermediateDepositActivity::class.java)).setup()
        hub.tap(app.getString(R.string.deposit_screen_title))
        val form = open<Activity>(hub)
        form.tapId(R.id.deposit_document_edit_text)
        val categories = open<Activity>(form)
        waitUntil { category in categories.get().texts() }
        categories.tap(category)
        val types = open<Activity>(categories)
        waitUntil { type in types.get().texts() }
        types.tap(type)
        back(types, categories)
        back(categories, form)
        waitUntil { type in form.get().texts() }
        return form
    }

    private val app get() = ApplicationProvider.getApplicationContext<GfpApplication>()

    @Test
    fun proofWithAPickedPdfIsSentAndShowsInTheHistory() {
        val form = formWithType("Justificatif", "Justificatif")

        // beneficiary
        form.tapId(R.id.deposit_beneficiary_edit_text)
        val beneficiary = open<Activity>(form)
        waitUntil { "LEA" in beneficiary.get().texts() }
        beneficiary.tap("LEA")
        back(beneficiary, form)

        // one PDF from the device's documents
        form.tapId(R.id.attached_documents_edit_text)
        val files = open<Activity>(form)
        files.tapId(R.id.add_file)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 1, 1)
        var picker: Intent? = null
        waitUntil { shadowOf(files.get()).nextStartedActivityForResult?.intent?.takeIf { it.component == null }?.also { picker = it } != null }
        shadowOf(files.get()).receiveResult(picker, Activity.RESULT_OK, Intent().setData(pickedPdf("ordonnance.pdf")))
        waitUntil { "ordonnance.pdf" in files.get().texts() }
        files.get().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_validate, 0)
        back(files, form)

        // send: the screen closes as sent
        waitUntil { form.get().texts().containsAll(listOf("Justificatif", "LEA")) }
        form.tapId(R.id.deposit_form_send)
        waitUntil(8_000) { form.get().isFinishing }

        // the history then lists it for LEA, received
        val history = Robolectric.buildActivity(DocumentHistoryActivity::class.java,
                Intent(app, DocumentHistoryActivity::class.java)).setup()
        waitUntil { history.get().texts().any { it.startsWith("fichier_") } }
        assertTrue(history.get().texts().containsAll(listOf("Justificatif", "Bénéficiaire : lea durand")))
    }

    @Test
    fun softMedicineInvoiceNeedsItsAlternativeTypeProfessionalTreatmentAndFile() {
        val form = formWithType("Facture de médecine douce", "Facture de médecine douce")
        form.tapId(R.id.deposit_form_send)
        val required = app.getString(R.string.form_should_not_be_blank)
        fun error(til: Int) = form.get().findViewById<com.google.android.material.textfield.TextInputLayout>(til).error?.toString()
        waitUntil { error(R.id.attached_documents_til) != null }
        assertEquals(listOf(required, required, required, required),
                listOf(R.id.deposit_alternative_document_type_til, R.id.deposit_professional_identifier_til,
                        R.id.deposit_nb_treatments_til, R.id.attached_documents_til).map { error(it) })
        assertTrue(!form.get().isFinishing)
    }
}
