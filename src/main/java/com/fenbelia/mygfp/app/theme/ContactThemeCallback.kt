/*
 * Receives taps on contact theme rows, split into leaf themes and themes with subthemes.
 */
package com.fenbelia.mygfp.app.theme

import com.fenbelia.mygfp.data.model.contact.ContactTheme

interface ContactThemeCallback {
	fun onThemeSelected(theme: ContactTheme)
	fun onSubThemeSelected(theme: ContactTheme)
}
