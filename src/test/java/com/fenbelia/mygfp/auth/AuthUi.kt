package com.fenbelia.mygfp.auth

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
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

/** Lets the main looper run for [ms] (the text debounces of the forms). */
fun settle(ms: Long = 300) {
    val end = System.currentTimeMillis() + ms
    waitUntil { System.currentTimeMillis() >= end }
}
