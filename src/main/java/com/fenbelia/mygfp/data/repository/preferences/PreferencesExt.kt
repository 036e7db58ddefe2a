/*
 * Runs the edits on one Editor, then saves them asynchronously with apply.
 */
package com.fenbelia.mygfp.data.repository.preferences

import android.content.SharedPreferences

inline fun SharedPreferences.edit(operation: SharedPreferences.Editor.() -> Unit) {
    this.edit().let {
        operation(it)
        it.apply()
    }
}
