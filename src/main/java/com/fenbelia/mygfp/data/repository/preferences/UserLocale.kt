/*
 * Preference key for the user's Locale, stored as Gson JSON.
 */
package com.fenbelia.mygfp.data.repository.preferences

import java.util.Locale

object UserLocale : DefaultKey<Locale>("locale")
