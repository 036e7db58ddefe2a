/*
 * Tests the member's messaging under Robolectric against the test server rule: inbox tabs,
 * reading, archiving, replying and the contact form's checks. Each instance replaces System.out at
 * construction with a stream that records every println(String) line into requests, and restores
 * it after each test, so tests can count which calls the server answered. Helpers sign in and walk
 * the home, inbox, message and contact screens, and back hands each finished screen's result to
 * the screen below before resuming it. Server state is read through FormUseCase from Kodein, and
 * outages are made by stopping the server, then starting a new one on the same port.
 */
package com.fenbelia.mygfp.messages

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.GfpApplication
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.TestServer
import com.fenbelia.mygfp.app.base.BottomNavigationActivity
import com.fenbelia.mygfp.app.chat.ChatActivity
import com.fenbelia.mygfp.app.chat.list.MessageListFragment
import com.fenbelia.mygfp.app.chat.message.MessageDetailActivity
import com.fenbelia.mygfp.app.contact.ContactActivity
import com.fenbelia.mygfp.app.deposit.common.documents.DepositDocumentActivity
import com.fenbelia.mygfp.app.theme.ThemeActivity
import com.fenbelia.mygfp.app.theme.subtheme.SubThemeActivity
import com.fenbelia.mygfp.app.type.TypeActivity
import com.fenbelia.mygfp.data.model.message.Message
import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.screenKodein
import com.fenbelia.mygfp.signInDemoMember
import com.fenbelia.mygfp.stubserver.GfpStubServer
import com.fenbelia.mygfp.visibleTexts
import com.fenbelia.mygfp.addPicked
import com.fenbelia.mygfp.open
import com.fenbelia.mygfp.pickedFile
import com.fenbelia.mygfp.shownText
import com.fenbelia.mygfp.tapText
import com.fenbelia.mygfp.waitUntil
import com.github.salomonbrys.kodein.instance
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.PrintStream
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    @get:Rule
    val api = TestServer()

    private val app get() = ApplicationProvider.getApplicationContext<GfpApplication>()
    /**
     * Synchronized since lines may be added from threads other than the test's while the test
     * reads the list; each test gets a new list because JUnit creates one instance per test.
     */
    private val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * The real stream, kept so the wrapper can forward to it and restoreStdout can put it back.
     */
    private val stdout = System.out

    init {
        // the server stand-in logs each request it serves ("[gfp-stub] PUT /apica-rest/1.0/messages -> 200")
        System.setOut(object : PrintStream(stdout, true) {
            override fun println(x: String?) {
                // A null line is still printed but is not recorded.
                x?.let { requests += it }
                super.println(x)
            }
        })
    }

    /**
     * Without this, the next test's wrapper would wrap this one, and this test's list would keep
     * receiving every later line.
     */
    @After
    fun restoreStdout() = System.setOut(stdout)

    // ---- jobs -------------------------------------------------------------------------------------------------

    @Test
    fun inboxShowsReceivedAndSentTabsWithoutArchivedOnesAndMarksUnread() {
        val (_, chat) = openInbox()
        val (received, sent) = pages(chat.get())
        // The leading space is part of the subject as the row shows it.
        assertTrue(received.contains(" Votre demande de remboursement"))
        // The archived message's subject shows in neither tab.
        assertFalse(visibleTexts(chat.get().window.decorView).contains("Relevé de prestations de janvier"))
        // The first received row uses the unread layout, which reading later turns into the read
        // one.
        assertEquals(R.layout.item_chat_unread_message, list(chat.get(), 0).adapter!!.getItemViewType(0))
        // The sent tab holds only the empty-list text.
        assertEquals(listOf(app.getString(R.string.messaging_no_message)), sent)
        assertTrue(visibleTexts(chat.get().window.decorView).containsAll(listOf("Reçus", "Envoyés")))
    }

    @Test
    fun inboxShowsTheErrorRowAndRetries() {
        signInDemoMember()
        // The port is kept so that a server started on it later answers at the same address.
        val port = api.server.port()
        // Stopped before the inbox is built, so its first load fails and shows the error row.
        api.server.stop()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)).setup()
        val error = chat.get().findViewById<TextView>(R.id.errorField)
        waitUntil { error.isShown }
        assertEquals(app.getString(R.string.messaging_list_error), error.text.toString())

        // A new server on the saved port replaces the stopped one in the rule, and the member
        // signs in again before the retry.
        api.server = GfpStubServer.start(port)
        signInDemoMember()
        // Tapping the error row retries; the row must hide and the received tab fill.
        error.performClick()
        waitUntil { !error.isShown && pages(chat.get()).first.contains(" Votre demande de remboursement") }
    }

    @Test
    fun readingAnUnreadMessageShowsItsPdfAndMarksItReadOnce() {
        val (home, chat) = openInbox()
        // The dashboard's contact tile shows 1 before the message is read.
        assertEquals("1", badge(home.get()).text.toString())
        val detail = openMessage(chat)
        // A text ending in " p.)" shows once the PDF is displayed.
        waitUntil { visibleTexts(detail.get().window.decorView).any { it.endsWith(" p.)") } }
        // One PUT to messages marks the message read; after it, 500 ms more pass and the count
        // must still be 1, so reading sends no second mark.
        waitUntil { puts() == 1 }
        val settled = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() > settled }
        assertEquals(1, puts())

        // onBackPressed finishes the detail screen; back delivers its result to the inbox, whose
        // first row must switch to the read layout.
        detail.get().onBackPressed()
        back(detail, to = chat)
        waitUntil { list(chat.get(), 0).adapter!!.getItemViewType(0) == R.layout.item_chat_read_message }
        chat.get().onBackPressed()
        // Back on the home screen, the contact tile's badge must be hidden.
        back(chat, to = home)
        waitUntil { !badge(home.get()).isShown }
    }

    @Test
    fun aMessageThatFailedToLoadShowsItsPdfAfterTheErrorLabelsRetry() {
        val (_, chat) = openInbox()
        val port = api.server.port()
        // Stopped after the inbox has loaded, so only the message's PDF fails to load.
        api.server.stop()
        val detail = openMessage(chat)
        val error = detail.get().findViewById<View>(R.id.errorLabel)
        waitUntil { error.isShown }

        api.server = GfpStubServer.start(port)
        signInDemoMember()
        // Tapping the error label loads again; the page count shows and the label hides.
        error.performClick()
        waitUntil { visibleTexts(detail.get().window.decorView).any { it.endsWith(" p.)") } }
        assertTrue(!error.isShown)
    }

    @Test
    fun deletingAMessageArchivesItAndItLeavesTheInbox() {
        val (_, chat) = openInbox()
        val detail = openMessage(chat)
        // the read update handled (the screen's result set), before the member reaches the menu
        waitUntil { shadowOf(detail.get()).resultCode == Activity.RESULT_OK }
        // The delete item asks for confirmation before anything is sent.
        shadowOf(detail.get()).clickMenuItem(R.id.menu_delete)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(visibleTexts(confirm.window!!.decorView).contains(app.getString(R.string.messaging_delete_alert_message)))
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        back(detail, to = chat)
        // The received tab then holds only the empty-list text, and the server still has the
        // message, with its state ARCHIVED.
        waitUntil { pages(chat.get()).first == listOf(app.getString(R.string.messaging_no_message)) }
        assertEquals("ARCHIVED", serverMessages().first { it.documentId == "MSG-1001" }.state.name)
    }

    @Test
    fun replyToAnFdcMessageOpensTheContactFormInReplyModeAndSends() {
        val (_, chat) = openInbox()
        val detail = openMessage(chat)
        // Reply opens the contact form for this message: the type field is hidden and the theme is
        // set to the subject and cannot be edited.
        shadowOf(detail.get()).clickMenuItem(R.id.menu_reply)
        val contact = open<ContactActivity>(detail)
        val form = contact.get()
        assertFalse(form.findViewById<View>(R.id.contact_type_til).isShown)
        val theme = form.findViewById<EditText>(R.id.contact_theme_edit_text)
        assertFalse(theme.isEnabled)
        assertEquals(" Votre demande de remboursement", theme.text.toString())

        form.findViewById<EditText>(R.id.contact_message_edit_text).setText("Voici la facture du dentiste.")
        form.findViewById<View>(R.id.contact_send).performClick()
        waitUntil { serverMessages().any { it.sender == "Formulaire Contact" } }
        // The sent envelope is found by its sender label; its subject equals the message's once
        // trimmed.
        assertEquals("Votre demande de remboursement", serverMessages().first { it.sender == "Formulaire Contact" }.subject.trim())
    }

    @Test
    fun contactFormSendsAnEnvelopeFoundAmongSentMessages() {
        val (_, chat) = openInbox()
        // The inbox's floating button opens an empty contact form.
        chat.get().findViewById<View>(R.id.fab).performClick()
        val contact = open<ContactActivity>(chat)
        val form = contact.get()

        form.findViewById<View>(R.id.contact_type_edit_text).performClick()
        val type = open<TypeActivity>(contact)
        click(type.get(), "Demande")
        back(type, to = contact)

        form.findViewById<View>(R.id.contact_theme_edit_text).performClick()
        val themes = open<ThemeActivity>(contact)
        click(themes.get(), "Remboursements")
        // Picking a theme opens its sub-themes; both screens are unwound innermost first, and the
        // field shows theme and sub-theme joined by " / ".
        val subThemes = open<SubThemeActivity>(themes)
        click(subThemes.get(), "Montant contesté")
        back(subThemes, to = themes)
        back(themes, to = contact)
        assertEquals("Remboursements / Montant contesté", form.findViewById<EditText>(R.id.contact_theme_edit_text).text.toString())

        form.findViewById<View>(R.id.contact_document_edit_text).performClick()
        val deposit = open<DepositDocumentActivity>(contact)
        pickPdf(deposit)
        // One validated PDF makes the document field read 1.
        waitUntil { form.findViewById<EditText>(R.id.contact_document_edit_text).text.toString() == "1" }
        back(deposit, to = contact)

        form.findViewById<EditText>(R.id.contact_message_edit_text).setText("Le montant remboursé est erroné.")
        form.findViewById<View>(R.id.contact_send).performClick()
        // Sending shows a dialog; its positive button closes the form, and the subject then
        // appears in the sent tab.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        back(contact, to = chat)
        waitUntil { pages(chat.get()).second.contains("Remboursements / Montant contesté") }
        // Exactly four logged envelopes requests ended with 200 since this test instance was
        // created.
        assertEquals(4, requests.count { it.contains("envelopes") && it.endsWith("-> 200") })
    }

    // ---- the form's rules -------------------------------------------------------------------------------------

    @Test
    fun emptyTypeThemeOrTextIsRefusedWithoutSending() {
        val contact = startContact()
        // Sending an empty new form sets all three field errors.
        contact.get().findViewById<View>(R.id.contact_send).performClick()
        waitUntil { error(contact.get(), R.id.contact_message_til) != null }
        assertEquals(app.getString(R.string.form_type_should_not_be_blank), error(contact.get(), R.id.contact_type_til))
        assertEquals(app.getString(R.string.form_theme_should_not_be_blank), error(contact.get(), R.id.contact_theme_til))
        assertEquals(app.getString(R.string.form_comments_should_not_be_blank), error(contact.get(), R.id.contact_message_til))
        // Nothing was sent to envelopes.
        assertFalse(requests.any { it.contains("envelopes") })
    }

    @Test
    fun missingAttachmentsAreReportedAsSuchWithoutBlockingTheSend() {
        val contact = startReplyContact()
        contact.get().findViewById<EditText>(R.id.contact_message_edit_text).setText("Bonjour")
        contact.get().findViewById<View>(R.id.contact_send).performClick()
        // With text but no files the form still sends, shown by a logged PUT to envelopes, and the
        // documents field shows its empty note as well.
        waitUntil { requests.any { it.contains("PUT") && it.contains("envelopes") } }
        assertEquals(app.getString(R.string.form_documents_empty), error(contact.get(), R.id.contact_document_til))
    }

    @Test
    fun messageTextIsCappedAtItsLimitAndLineBreaksCountTowardsIt() {
        val contact = startReplyContact()
        val text = contact.get().findViewById<EditText>(R.id.contact_message_edit_text)
        text.setText("a".repeat(300))
        // The field cuts 300 typed characters down to 256.
        assertEquals(256, text.text.length)
        // each line break is sent as " \n \n", so 250 characters with two breaks exceed 256
        text.setText("a".repeat(125) + "\n" + "b".repeat(125) + "\nc")
        contact.get().findViewById<View>(R.id.contact_send).performClick()
        waitUntil { error(contact.get(), R.id.contact_message_til) != null }
        assertEquals(app.getString(R.string.contact_message_form), error(contact.get(), R.id.contact_message_til))
        assertFalse(requests.any { it.contains("envelopes") })
    }

    @Test
    fun afterAFailedSendTheButtonSendsAgain() {
        val contact = startReplyContact()
        contact.get().findViewById<EditText>(R.id.contact_message_edit_text).setText("Bonjour")
        val port = api.server.port()
        // The server is stopped after the text is typed, so the first send fails with a dialog,
        // which is dismissed.
        api.server.stop()
        contact.get().findViewById<View>(R.id.contact_send).performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).dismiss()

        api.server = GfpStubServer.start(port)
        signInDemoMember()
        // The same button sends again once a new server runs and the member has signed in again,
        // and the envelope reaches the server.
        contact.get().findViewById<View>(R.id.contact_send).performClick()
        waitUntil { serverMessages().any { it.sender == "Formulaire Contact" } }
    }

    // ---- helpers ----------------------------------------------------------------------------------------------

    /** Signs in, opens the home screen and taps the dashboard's contact tile. */
    private fun openInbox(): Pair<ActivityController<BottomNavigationActivity>, ActivityController<ChatActivity>> {
        signInDemoMember()
        val home = Robolectric.buildActivity(BottomNavigationActivity::class.java,
            Intent(app, BottomNavigationActivity::class.java)).setup()
        // The dashboard is awaited until its contact tile's label shows, then that tile opens the
        // inbox.
        waitUntil { visibleTexts(home.get().window.decorView).contains(app.getString(R.string.dashboard_contact)) }
        click(home.get(), app.getString(R.string.dashboard_contact))
        val chat = open<ChatActivity>(home)
        // pages returns empty lists until both tab fragments exist, so this waits for the view
        // pager and a filled received tab.
        waitUntil { chat.get().findViewById<View>(R.id.viewPager).isShown && pages(chat.get()).first.isNotEmpty() }
        return home to chat
    }

    private fun openMessage(chat: ActivityController<ChatActivity>): ActivityController<MessageDetailActivity> {
        // The seeded message's subject row, with its leading space, opens the detail screen.
        click(chat.get(), " Votre demande de remboursement")
        return open(chat)
    }

    private fun startContact(): ActivityController<ContactActivity> {
        signInDemoMember()
        return Robolectric.buildActivity(ContactActivity::class.java, Intent(app, ContactActivity::class.java)).setup()
    }

    private fun startReplyContact(): ActivityController<ContactActivity> {
        signInDemoMember()
        // Starts the contact form with the seeded message as its "message" extra, as the reply
        // action does, so the form opens in reply mode.
        val message = serverMessages().first { it.documentId == "MSG-1001" }
        return Robolectric.buildActivity(ContactActivity::class.java,
            Intent(app, ContactActivity::class.java).putExtra("message", message)).setup()
    }

    /** [from] finishes: its result goes back to [to], which resumes. */
    private fun back(from: ActivityController<out Activity>, to: ActivityController<out Activity>) {
        waitUntil { from.get().isFinishing }
        from.pause()
        // The shadow holds the result the finished screen set.
        val result = shadowOf(from.get())
        // only a screen [to] started for a result gets one (the shadow refuses the others)
        runCatching { shadowOf(to.get()).receiveResult(from.get().intent, result.resultCode, result.resultIntent) }
        to.resume()
        // The finished screen is stopped and destroyed after the resume, so only the screen below
        // stays active.
        from.stop().destroy()
    }

    private fun pickPdf(deposit: ActivityController<DepositDocumentActivity>) {
        // The bytes of a small one-page PDF are picked as facture.pdf.
        addPicked(deposit.get(), R.id.add_file, pickedFile("facture.pdf", ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n" +
            "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").toByteArray()))
        // The file list must hold the one file before the toolbar's validate item runs.
        waitUntil { deposit.get().findViewById<RecyclerView>(R.id.recyclerViewFiles).adapter!!.itemCount == 1 }
        deposit.get().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_validate, 0)
    }

    /** Taps the row or tile showing [text], once shown. */
    private fun click(activity: Activity, text: String) {
        // shownText gives the shown view with this text or null, so the tap waits for the row or
        // tile to appear.
        waitUntil { shownText(activity.window.decorView, text) != null }
        tapText(activity.window.decorView, text)
    }

    /**
     * Page 0 is the received tab and page 1 the sent tab, in the order the fragment manager lists
     * them.
     */
    private fun list(chat: ChatActivity, page: Int): RecyclerView =
        chat.supportFragmentManager.fragments.filterIsInstance<MessageListFragment>()[page].requireView()
            .findViewById(R.id.messageListRecyclerView)

    /** The texts of the received and the sent tab. */
    private fun pages(chat: ChatActivity): Pair<List<String>, List<String>> {
        val fragments = chat.supportFragmentManager.fragments.filterIsInstance<MessageListFragment>()
        // Before both tabs exist this returns empty lists rather than failing, so callers keep
        // polling.
        if (fragments.size < 2) return emptyList<String>() to emptyList()
        return visibleTexts(fragments[0].requireView()) to visibleTexts(fragments[1].requireView())
    }

    private fun badge(home: Activity): TextView {
        var tile: View? = null
        // The tile's label view is captured inside the wait, then its parent is searched for the
        // count view beside it.
        waitUntil { shownText(home.window.decorView, app.getString(R.string.dashboard_contact))?.also { tile = it } != null }
        return (tile!!.parent as View).findViewById(R.id.notif_count)
    }

    private fun error(activity: Activity, til: Int): String? =
        activity.findViewById<TextInputLayout>(til).error?.toString()

    /**
     * Counts the recorded lines for PUTs to the messages path, which reading a message sends.
     */
    private fun puts() = requests.count { it.contains("PUT /apica-rest/1.0/messages") }

    private fun serverMessages(): List<Message> {
        var messages: List<Message>? = null
        // Subscribes to the messages call and rethrows any error; the wait holds until the success
        // callback has set the list.
        screenKodein().instance<FormUseCase>().getMessages().subscribe({ messages = it.get().messages }, { throw it })
        waitUntil { messages != null }
        return messages!!
    }
}
