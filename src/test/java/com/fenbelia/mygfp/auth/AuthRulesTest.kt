/*
 * Checks the sign-in forms' own rules and error paths, where a screen is started directly and the
 * result is read from dialogs or from the TextInputLayout errors. Form checks are run after
 * settle, so that the fields' text debounce has passed.
 */
package com.fenbelia.mygfp.auth

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.DEMO_LOGIN
import com.fenbelia.mygfp.GfpApplication
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.TestServer
import com.fenbelia.mygfp.app.idrecovery.passwordrecovery.PasswordRecoveryActivity
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.registration.RegistrationActivity
import com.fenbelia.mygfp.start
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The checks and error paths the sign-in jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class AuthRulesTest {
    /**
     * A fresh stub server for each test; lastIssuedToken below therefore reflects only this test's
     * requests.
     */
    @get:Rule
    val api = TestServer()

    private val app get() = ApplicationProvider.getApplicationContext<GfpApplication>()

    @Test
    fun loginRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() {
        val login = start<LoginActivity>(Intent(app, LoginActivity::class.java))
        login.type(R.id.login_identifier, DEMO_LOGIN)
        // The typed identifier is let through its debounce before connecting.
        settle()
        login.tap(R.id.login_connection)
        // An identifier with an empty password is refused with a dialog.
        val empty = nextDialog()
        assertTrue(empty.texts().contains(app.getString(R.string.message_login_error_empty_password_or_login)))

        login.type(R.id.login_password, "Wrong1234")
        settle()
        login.tap(R.id.login_connection)
        // Passing the first dialog ensures that the wrong-password message is read from a new
        // dialog, which shows the message the server sent back.
        assertTrue(nextDialog(empty).texts().contains(app.getString(R.string.xxx_login_invalide)))
    }

    @Test
    fun registrationRefusesMissingFieldsAndAPostalCodeNotOfFiveDigits() {
        val form = start<RegistrationActivity>(Intent(app, RegistrationActivity::class.java))
        form.type(R.id.editText_registration_request_name, "MARTIN")
        form.type(R.id.editText_registration_request_ss, "1750233063112")
        // Four digits, one short of the five the postal code needs.
        form.type(R.id.editText_registration_request_postalCode, "3300")
        form.tap(R.id.registration_request_send)
        settle()
        assertEquals(app.getString(R.string.invalid_zipcode), form.findViewById<TextInputLayout>(R.id.registration_postalCode_til).error)
        // The birth date is never picked, so its field is reported as blank.
        assertEquals(app.getString(R.string.form_should_not_be_blank), form.findViewById<TextInputLayout>(R.id.registration_birthDate_til).error)
        // A form that fails its checks sends nothing: no dialog is shown and the stub server
        // issues no token.
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(api.server.lastIssuedToken())
    }

    @Test
    fun passwordResetErrorsShowUnderTheFieldAtFault() {
        val reset = start<PasswordRecoveryActivity>(
            Intent(app, PasswordRecoveryActivity::class.java).putExtra(PasswordRecoveryActivity.TOKEN, "t"))
        reset.type(R.id.editText_password_recovery_password, "Nouveau2026")
        reset.tap(R.id.password_recovery_send)
        settle()
        // When only the repeat field is blank, the error goes under that field alone.
        assertNull(reset.findViewById<TextInputLayout>(R.id.password_recovery_password_til).error)
        assertEquals(app.getString(R.string.form_should_not_be_blank),
            reset.findViewById<TextInputLayout>(R.id.password_recovery_password_repeat_til).error)

        reset.type(R.id.editText_password_recovery_password_repeat, "Nouveau2025")
        reset.tap(R.id.password_recovery_send)
        settle()
        // When the two passwords differ, the error goes under the first password field.
        assertEquals(app.getString(R.string.form_password_should_be_equals),
            reset.findViewById<TextInputLayout>(R.id.password_recovery_password_til).error)
    }
}
