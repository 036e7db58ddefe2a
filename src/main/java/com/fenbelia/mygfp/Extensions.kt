package com.fenbelia.mygfp

import android.content.Context
import android.content.res.Resources
import android.os.Parcelable
import android.text.format.DateFormat
import android.view.View
import android.view.inputmethod.InputMethodManager
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

private val ISO_DATE = DateTimeFormat.forPattern("yyyy-MM-dd")

/** The API's date format (birth dates, billing dates): yyyy-MM-dd. */
fun DateTime.toInternationalBirthDate(): String = ISO_DATE.print(this)

/** How the stored user keeps its birth date; [fromContactFormat] reads it back. */
fun DateTime.toContactFormat(): String = ISO_DATE.print(this)

fun String.fromContactFormat(): DateTime? = try {
    ISO_DATE.parseDateTime(this)
} catch (e: IllegalArgumentException) {
    null
}

/** A date shown to the member, in the context's locale (16/12/2026). */
fun DateTime.toBirthDate(context: Context): String = DateFormat.getDateFormat(context).format(toDate())

/** A refund date shown to the member, in the context's locale (16 déc. 2026). */
fun DateTime.toRefundDate(context: Context): String = DateFormat.getMediumDateFormat(context).format(toDate())

/** Density-independent pixels to pixels. */
fun Int.getPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

val Int.px: Int
    @JvmName("px") get() = getPx()

/** Pixels to density-independent pixels. */
fun Int.getDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

/** The CREATOR that @Parcelize generates, which Kotlin code can't name as T.CREATOR. */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Parcelable> parcelableCreator(): Parcelable.Creator<T> =
    T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<T>
