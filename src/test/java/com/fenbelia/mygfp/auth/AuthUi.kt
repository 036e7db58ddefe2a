package com.fenbelia.mygfp.auth

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.fenbelia.mygfp.visibleTexts
import com.fenbelia.mygfp.waitUntil
import org.robolectric.shadows.ShadowDialog

/** Types [text] into the field with [id], as a member would. */
fun Activity.type(id: Int, text: String) {
    findViewById<EditText>(id).setText(text)
}

fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
}

/** Waits for a shown dialog other than [before] and gives it. */
fun nextDialog(before: Dialog? = null): Dialog {
    var dialog: Dialog? = null
    waitUntil { ShadowDialog.getLatestDialog()?.takeIf { it !== before && it.isShowing }?.also { dialog = it } != null }
    return dialog!!
}

fun Dialog.texts(): List<String> = visibleTexts(window!!.decorView)

/** Taps the first clickable view holding [text] (or the view itself) under [root]. */
fun tapText(root: View, text: String) {
    fun find(v: View): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }
    var v: View? = find(root) ?: error("no view shows '$text'")
    while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
    (v ?: error("'$text' is not clickable")).performClick()
}

/** Lets the main looper run for [ms] (the text debounces of the forms). */
fun settle(ms: Long = 300) {
    val end = System.currentTimeMillis() + ms
    waitUntil { System.currentTimeMillis() >= end }
}
