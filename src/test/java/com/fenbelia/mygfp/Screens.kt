package com.fenbelia.mygfp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.fenbelia.mygfp.data.command.LoginCommand
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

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

/** The texts a member sees: those of the shown text views under [root]. */
fun visibleTexts(root: View): List<String> = when {
    !root.isShown -> emptyList()
    root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
    root is ViewGroup -> (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the nearest view with a click listener holding the shown [text] (or the view itself) under [root]. */
fun tapText(root: View, text: String) {
    fun find(v: View): View? = when {
        v is TextView && v.text.toString() == text && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }
    var v: View? = find(root) ?: error("no \"$text\" in ${visibleTexts(root)}")
    while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
    (v ?: error("'$text' is not clickable")).performClick()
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
