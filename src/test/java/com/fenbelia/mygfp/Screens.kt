package com.fenbelia.mygfp

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.data.command.LoginCommand
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.LocalDate

/** Creates the activity an intent names, as the system would, and brings it to the resumed state. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> start(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/** Waits until [from] starts another activity, then starts that one. */
fun <T : Activity> next(from: Activity): T {
    var intent: Intent? = null
    waitUntil { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
    return start(intent!!)
}

/** The screen [from] started, brought up as the system would: [from] pauses, the new one resumes. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> open(from: ActivityController<*>): ActivityController<T> {
    var intent: Intent? = null
    // (a document picker the screen started has no component: not a screen of the app)
    waitUntil { shadowOf(from.get()).nextStartedActivity?.takeIf { it.component != null }?.also { intent = it } != null }
    from.pause()
    return Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<T>, intent).setup()
}

/** The texts a member sees: those of the shown text views under [root]. */
fun visibleTexts(root: View): List<String> = when {
    !root.isShown -> emptyList()
    root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
    root is ViewGroup -> (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
    else -> emptyList()
}

/** The shown text view holding [text] under [root], if any. */
fun shownText(root: View, text: String): TextView? = when {
    root is TextView && root.text.toString() == text && root.isShown -> root
    root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { shownText(root.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/** Taps the nearest view with a click listener holding the shown [text] (or the view itself) under [root]. */
fun tapText(root: View, text: String) {
    var v: View? = shownText(root, text) ?: error("no \"$text\" in ${visibleTexts(root)}")
    while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
    (v ?: error("'$text' is not clickable")).performClick()
}

/** The first view of [type] under [root], depth first. */
fun <T : View> firstView(root: View, type: Class<T>): T? = if (type.isInstance(root)) type.cast(root) else (root as? ViewGroup)?.let { g ->
    (0 until g.childCount).asSequence().mapNotNull { firstView(g.getChildAt(it), type) }.firstOrNull()
}

/** Sets [date] on the date dialog that tapping [field] on [screen] opens, and confirms it. */
fun pickDate(screen: Activity, field: Int, date: LocalDate) {
    screen.findViewById<View>(field).performClick()
    waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
    firstView(dialog.window!!.decorView, DatePicker::class.java)!!.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    waitUntil { !dialog.isShowing }
}

/** A PDF of [size] bytes the member picks: a file the device's document provider serves as a content Uri. */
fun pickedPdf(name: String, size: Long = 0) = pickedFile(name, "%PDF-1.4\n1 0 obj<<>>endobj\ntrailer<<>>\n%%EOF\n".toByteArray(), size)

fun pickedFile(name: String, content: ByteArray, size: Long = 0): Uri {
    val app = ApplicationProvider.getApplicationContext<GfpApplication>()
    val file = File(app.cacheDir, name)
    file.writeBytes(content)
    if (size > file.length()) java.io.RandomAccessFile(file, "rw").use { it.setLength(size) }
    Robolectric.buildContentProvider(FileProvider::class.java).create(android.content.pm.ProviderInfo().apply {
        authority = "fr.gan.gansante.fileprovider"
        grantUriPermissions = true
    })
    return FileProvider.getUriForFile(app, "fr.gan.gansante.fileprovider", file)
}

/** Adds [uri] on [screen] as a member does: [add] opens the source dialog, [source] 1 ("PDF") or 0 ("image") a picker. */
fun addPicked(screen: Activity, add: Int, uri: Uri, source: Int = 1) {
    screen.findViewById<View>(add).performClick()
    waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, source, source.toLong())
    var picker: Intent? = null
    waitUntil { shadowOf(screen).nextStartedActivityForResult?.intent?.takeIf { it.component == null }?.also { picker = it } != null }
    shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
}

/** The Kodein a screen gets: the Application's, with a Context bound (kodein-android binds the activity there). */
fun screenKodein(): Kodein = Kodein {
    val app = ApplicationProvider.getApplicationContext<GfpApplication>()
    extend(app.kodein)
    bind<Context>() with instance(app)
}

/** Signs the demo member in through the app's own use case, as the login screen does. */
fun signInDemoMember() {
    val users = screenKodein().instance<UserUseCase>()
    var done = false
    users.login(LoginCommand(DEMO_LOGIN, DEMO_PASSWORD)).subscribe({ done = true }, { throw it })
    waitUntil { done }
}

const val DEMO_LOGIN = "demo@example.org"
const val DEMO_PASSWORD = "Demo1234"
