/*
 * Tints the divider lines of a DatePickerDialog's day, month and year wheels. The platform's
 * internal ids locate each NumberPicker, then reflection replaces each picker's private divider
 * drawable with a ColorDrawable built from the given color resource.
 */
package com.fenbelia.mygfp.app

import android.app.DatePickerDialog
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.widget.NumberPicker
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.lang.reflect.Field

fun DatePickerDialog.colorizeDatePicker(@ColorRes color: Int) {
    val system = Resources.getSystem()
    val dayId = system.getIdentifier("day", "id", "android")
    val monthId = system.getIdentifier("month", "id", "android")
    val yearId = system.getIdentifier("year", "id", "android")

    // as? yields null when the view is absent or isn't a NumberPicker, and setDividerColor ignores
    // null pickers.
    val dayPicker = datePicker.findViewById<View>(dayId) as? NumberPicker
    val monthPicker = datePicker.findViewById<View>(monthId) as? NumberPicker
    val yearPicker = datePicker.findViewById<View>(yearId) as? NumberPicker

    setDividerColor(dayPicker, color)
    setDividerColor(monthPicker, color)
    setDividerColor(yearPicker, color)
}

private fun DatePickerDialog.setDividerColor(picker: NumberPicker?, @ColorRes color: Int) {
    picker?.let {
        val pickerCount = picker.childCount
        var i = 0
        while (i < pickerCount) {
            try {
                // getDeclaredField looks only at the picker's exact runtime class. If the field
                // isn't found, the exception is logged and the picker keeps its default divider.
                val selectionDividerField: Field = it::class.java.getDeclaredField("mSelectionDivider")
                selectionDividerField.isAccessible = true
                selectionDividerField.set(it, ColorDrawable(ContextCompat.getColor(picker.context, color)))
                // Redraws the picker so the new divider shows at once.
                picker.invalidate()
            } catch (e: Exception) {
                Log.w("setDividerColor", e)
            }
            i++
        }
    }
}
