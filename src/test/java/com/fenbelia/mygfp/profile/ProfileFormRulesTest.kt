/*
 * Drives each profile edit screen under Robolectric, fills its fields with bad values, presses the
 * screen's send button and compares the error under each TextInputLayout with the app's string
 * resources. Each test signs in the demo member, opens its screen through open (or through
 * openOwnBenefitUpload for the bank upload), then alternates send with error reads. A send only
 * changes the fields it names, so the later sends in a test build on the values the earlier ones
 * left.
 */
package com.fenbelia.mygfp.profile

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.GfpApplication
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.TestServer
import com.fenbelia.mygfp.app.profile.address.EditAddressActivity
import com.fenbelia.mygfp.app.profile.bankinfo.list.BankListActivity
import com.fenbelia.mygfp.app.profile.contact.EditContactActivity
import com.fenbelia.mygfp.app.profile.password.EditPasswordActivity
import com.fenbelia.mygfp.signInDemoMember
import com.fenbelia.mygfp.start
import com.fenbelia.mygfp.addPicked
import com.fenbelia.mygfp.pickedPdf
import com.fenbelia.mygfp.waitUntil
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The edit screens' field rules: what the member sees under each field after pressing send. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ProfileFormRulesTest {
    @get:Rule
    val api = TestServer()

    /**
     * A getter, so each use reads the application context of the test that is running.
     */
    private val app get() = ApplicationProvider.getApplicationContext<GfpApplication>()

    /**
     * Signs in and starts T. When prefilled isn't 0, it waits until that field holds value, so the
     * form has been filled from the member's data before a test overwrites it; otherwise the
     * arriving prefill could replace the test's input. The password screen passes 0 and skips the
     * wait; reified T lets T::class.java build the intent.
     */
    private inline fun <reified T : Activity> open(prefilled: Int, value: String): T {
        signInDemoMember()
        val a = start<T>(Intent(app, T::class.java))
        if (prefilled != 0) waitUntil { a.findViewById<EditText>(prefilled).text.toString() == value }
        return a
    }

    /**
     * Only the listed fields are set. For example, the address test's second send changes only the
     * postal code, so name, street and city stay blank from the first send and still show their
     * errors.
     */
    private fun send(a: Activity, button: Int, vararg fields: Pair<Int, String>) {
        fields.forEach { (id, text) -> a.findViewById<EditText>(id).setText(text) }
        a.findViewById<Button>(button).performClick()
        waitUntil { true }
    }

    /**
     * Null when the layout shows no error, which assertEquals(null, …) or a mismatch against a
     * resource string would reveal.
     */
    private fun error(a: Activity, til: Int) = a.findViewById<TextInputLayout>(til).error?.toString()

    private fun s(id: Int) = app.getString(id)

    /**
     * The first send blanks the three required fields and gives the four-character "7501", which
     * gets invalid_zipcode rather than the blank message; the second send blanks only the postal
     * code, which then gets the blank message instead.
     */
    @Test
    fun addressNeedsRecipientStreetCityAndAFiveDigitPostalCode() {
        val a = open<EditAddressActivity>(R.id.editText_edit_address_street, "12 RUE DES LILAS")
        send(a, R.id.edit_address_send, R.id.editText_edit_address_name to "", R.id.editText_edit_address_street to "",
            R.id.editText_edit_address_city to "", R.id.editText_edit_address_zipCode to "7501")
        assertEquals(s(R.string.form_should_not_be_blank), error(a, R.id.edit_address_name_til))
        assertEquals(s(R.string.form_should_not_be_blank), error(a, R.id.edit_address_street_til))
        assertEquals(s(R.string.form_should_not_be_blank), error(a, R.id.edit_address_city_til))
        assertEquals(s(R.string.invalid_zipcode), error(a, R.id.edit_address_zipCode_til))
        send(a, R.id.edit_address_send, R.id.editText_edit_address_zipCode to "")
        assertEquals(s(R.string.form_should_not_be_blank), error(a, R.id.edit_address_zipCode_til))
        // The rejected form must not have opened any dialog.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    /**
     * A blank fixed line gets the blank message, while a nine-digit mobile gets error_phone. A
     * ten-digit fixed number starting 08 and a ten-digit mobile starting 01 are also refused with
     * error_phone, and a nine-digit fixed number is refused last.
     */
    @Test
    fun phoneIsRequiredTenDigitsNotSpecialAndMobileStartsWith06Or07() {
        val a = open<EditContactActivity>(R.id.editText_edit_contact_fix, "0140000000")
        send(a, R.id.edit_contact_send, R.id.editText_edit_contact_fix to "", R.id.editText_edit_contact_mobile to "014000000")
        assertEquals(s(R.string.form_should_not_be_blank), error(a, R.id.edit_contact_fix_til))
        assertEquals(s(R.string.error_phone), error(a, R.id.edit_contact_mobile_til))
        send(a, R.id.edit_contact_send, R.id.editText_edit_contact_fix to "0800000000", R.id.editText_edit_contact_mobile to "0140000000")
        assertEquals(s(R.string.error_phone), error(a, R.id.edit_contact_fix_til))
        assertEquals(s(R.string.error_phone), error(a, R.id.edit_contact_mobile_til))
        send(a, R.id.edit_contact_send, R.id.editText_edit_contact_fix to "014000000")
        assertEquals(s(R.string.error_phone), error(a, R.id.edit_contact_fix_til))
    }

    /**
     * A blank address gets the blank message; "claire@", with nothing after the @, gets the
     * invalid-email message.
     */
    @Test
    fun emailIsRequiredAndValid() {
        val a = open<EditContactActivity>(R.id.editText_edit_contact_fix, "0140000000")
        send(a, R.id.edit_contact_send, R.id.editText_edit_contact_email to "")
        assertEquals(s(R.string.form_should_not_be_blank), error(a, R.id.edit_contact_email_til))
        send(a, R.id.edit_contact_send, R.id.editText_edit_contact_email to "claire@")
        assertEquals(s(R.string.form_should_be_valid_email), error(a, R.id.edit_contact_email_til))
    }

    /**
     * Old password blank and new and repeat differing only in the last digit put the equality
     * error on both new fields. Matching "nouveau99", which has no capital, gets the content error
     * on new; the five-character "Nouv9" gets it on repeat.
     */
    @Test
    fun newPasswordMustBeRepeatedAndLegal() {
        val a = open<EditPasswordActivity>(0, "")
        send(a, R.id.edit_password_send, R.id.editText_edit_password_old to "", R.id.editText_edit_password_new to "Nouveau99",
            R.id.editText_edit_password_repeat to "Nouveau98")
        assertEquals(s(R.string.form_should_not_be_blank), error(a, R.id.edit_password_old_til))
        assertEquals(s(R.string.form_password_should_be_equals), error(a, R.id.edit_password_new_til))
        assertEquals(s(R.string.form_password_should_be_equals), error(a, R.id.edit_password_repeat_til))
        send(a, R.id.edit_password_send, R.id.editText_edit_password_new to "nouveau99", R.id.editText_edit_password_repeat to "nouveau99")
        assertEquals(s(R.string.form_password_should_contain), error(a, R.id.edit_password_new_til))
        send(a, R.id.edit_password_send, R.id.editText_edit_password_new to "Nouv9", R.id.editText_edit_password_repeat to "Nouv9")
        assertEquals(s(R.string.form_password_should_contain), error(a, R.id.edit_password_repeat_til))
    }

    /**
     * The IBAN given has 25 characters, two short of a French IBAN's 27, so form_invalid_iban
     * appears beside the blank-file error. Picking a 3 × 1024 × 1024 = 3,145,728-byte PDF then
     * brings up the size dialog, formatted with 2, and leaves the file field empty.
     */
    @Test
    fun ribNeedsAFileOfAtMost2MbAndAnIbanOfTheFrenchPattern() {
        signInDemoMember()
        val upload = openOwnBenefitUpload(start(Intent(app, BankListActivity::class.java)))
        send(upload, R.id.bank_upload_send, R.id.bankText_bank_upload_iban to "FR76300040000312345678901")
        assertEquals(s(R.string.form_should_not_be_blank), error(upload, R.id.bank_upload_rib_til))
        assertEquals(s(R.string.form_invalid_iban), error(upload, R.id.bank_upload_iban_til))
        addPicked(upload, R.id.bankText_bank_upload_rib, pickedPdf("rib.pdf", 3L * 1024 * 1024))
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<android.widget.TextView>(android.R.id.message)?.text
            ?.toString() == String.format(s(R.string.deposit_form_error_file_size), 2) }
        assertEquals("", upload.findViewById<EditText>(R.id.bankText_bank_upload_rib).text.toString())
    }
}
