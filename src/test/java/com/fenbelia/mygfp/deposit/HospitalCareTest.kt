/*
 * Tests the hospital care request form reached from the dashboard tile. formFromDashboard signs
 * in, builds the tabs through an ActivityController and opens the form. Each test fills the form
 * through controller helpers: text fields by id, pickers through pickFrom and pickDate.
 * fillHospital fills in valid hospital details, which a test may then overwrite. The result is
 * read either from the dialog that the send button brings up or from the errors under the fields.
 */
package com.fenbelia.mygfp.deposit

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.GfpApplication
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.TestServer
import com.fenbelia.mygfp.app.base.BottomNavigationActivity
import com.fenbelia.mygfp.firstView
import com.fenbelia.mygfp.pickDate
import com.fenbelia.mygfp.open
import com.fenbelia.mygfp.signInDemoMember
import com.fenbelia.mygfp.visibleTexts
import com.fenbelia.mygfp.waitUntil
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

/**
 * A 1000dp by 2000dp screen, large enough to lay out the whole form.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h2000dp")
class HospitalCareTest {
    @get:Rule
    val api = TestServer()

    /**
     * Read at each use, since every test runs with its own Application.
     */
    private val app get() = ApplicationProvider.getApplicationContext<GfpApplication>()

    /** The request form as the dashboard's "Prise en charge hospitalière" tile opens it. */
    private fun formFromDashboard(): ActivityController<Activity> {
        signInDemoMember()
        // Built and set up through a controller rather than started from an intent, so the
        // returned controller can be used to open the form.
        val home = Robolectric.buildActivity(BottomNavigationActivity::class.java, Intent(app, BottomNavigationActivity::class.java)).setup()
        waitUntil { "Prise en charge hospitalière" in home.get().texts() }
        home.tap("Prise en charge hospitalière")
        return open(home)
    }

    /**
     * These values all pass the form's checks; the validation test overwrites some of them
     * afterwards.
     */
    private fun fillHospital(form: ActivityController<*>) {
        form.type(R.id.medical_support_hospital_name_edit_text, "Clinique du Parc")
        form.type(R.id.medical_support_hospital_address_edit_text, "12 rue des Lilas")
        form.type(R.id.medical_support_hospital_postal_code_edit_text, "33000")
        form.type(R.id.medical_support_hospital_city_edit_text, "Bordeaux")
        form.type(R.id.medical_support_hospital_phone_edit_text, "0556000000")
        form.type(R.id.medical_support_hospital_fax_edit_text, "0556000001")
        form.type(R.id.medical_support_hospital_email_edit_text, "accueil@clinique-parc.fr")
    }

    private fun sentDialogTexts(form: ActivityController<*>): List<String> {
        form.tapId(R.id.medical_support_hospital_send)
        // Only the latest dialog is checked, so this helper assumes that no other dialog was shown
        // earlier in the test.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)
    }

    @Test
    fun requestFromTheDashboardIsSentWithThePrefilledEmail() {
        val form = formFromDashboard()
        pickFrom(form, R.id.medical_support_beneficiary_edit_text, "Lea Durand")
        // The email field comes prefilled with the signed-in member's address.
        assertEquals("demo@example.org", form.get().findViewById<EditText>(R.id.medical_support_email_edit_text).text.toString())
        form.type(R.id.medical_support_phone_edit_text, "0612345678")
        // The admission date set here is a future date.
        pickDate(form.get(), R.id.medical_support_admission_date_edit_text, LocalDate.of(2027, 1, 12))
        form.type(R.id.medical_support_hospitalization_duration_edit_text, "3")
        pickFrom(form, R.id.medical_support_hospitalization_kind_edit_text, "Hospitalisation chirurgicale")
        fillHospital(form)

        // The success dialog means that the stub server accepted the request.
        assertTrue(sentDialogTexts(form).contains("Votre demande de prise en charge a bien été envoyée."))
    }

    @Test
    fun otherKindAsksForATextThatIsSentWithTheRequest() {
        val form = formFromDashboard()
        pickFrom(form, R.id.medical_support_beneficiary_edit_text, "Marc Durand")
        pickDate(form.get(), R.id.medical_support_admission_date_edit_text, LocalDate.of(2027, 2, 3))
        pickFrom(form, R.id.medical_support_hospitalization_kind_edit_text, "Autre")
        // Picking "Autre" opens a dialog that asks for the kind in words.
        val ask = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        firstView(ask.window!!.decorView, EditText::class.java)!!.setText("Rééducation")
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The field then shows the typed text instead of "Autre".
        waitUntil { form.get().findViewById<EditText>(R.id.medical_support_hospitalization_kind_edit_text).text.toString() == "Rééducation" }
        fillHospital(form)

        // the stand-in refuses an "AUTRE" request without its text
        assertTrue(sentDialogTexts(form).contains("Votre demande de prise en charge a bien été envoyée."))
    }

    @Test
    fun phonesPostalCodeAndEmailsAreCheckedBeforeSending() {
        val form = formFromDashboard()
        // An address with no dot after the "@".
        form.type(R.id.medical_support_email_edit_text, "demo@example")
        // A number starting with 08, which the phone check rejects.
        form.type(R.id.medical_support_phone_edit_text, "0812345678")
        fillHospital(form)
        form.type(R.id.medical_support_hospital_postal_code_edit_text, "3300")
        // Nine digits, one short.
        form.type(R.id.medical_support_hospital_phone_edit_text, "055600000")
        // The fax is left empty, and it gets no error.
        form.type(R.id.medical_support_hospital_fax_edit_text, "")
        form.type(R.id.medical_support_hospital_email_edit_text, "accueil@clinique")
        form.tapId(R.id.medical_support_hospital_send)
        // The beneficiary is never picked, so an error under it shows that the checks have run.
        waitUntil { form.error(R.id.medical_support_beneficiary_til) != null }

        val invalidEmail = app.getString(R.string.error_email)
        val invalidPhone = app.getString(R.string.error_phone)
        val required = app.getString(R.string.form_should_not_be_blank)
        // The expected errors, field by field: the beneficiary, admission date and kind were never
        // chosen, so they are blank; the postal code is short; both emails and both phones are
        // malformed; and the empty fax gets null.
        assertEquals(listOf(required, invalidEmail, invalidPhone, required, required, app.getString(R.string.invalid_zipcode), invalidPhone, null, invalidEmail),
                listOf(R.id.medical_support_beneficiary_til, R.id.medical_support_email_til, R.id.medical_support_phone_til,
                        R.id.medical_support_admission_date_til, R.id.medical_support_hospitalization_kind_til,
                        R.id.medical_support_hospital_postal_code_til, R.id.medical_support_hospital_phone_til,
                        R.id.medical_support_hospital_fax_til, R.id.medical_support_hospital_email_til).map { form.error(it) })
        // A form that fails its checks sends nothing, so no dialog is showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing)
    }
}
