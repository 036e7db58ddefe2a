/*
 * Closed set of supported app languages, each pairing a string resource, a flag drawable and the
 * Locale it selects.
 */
package com.fenbelia.mygfp.domain.language

import com.fenbelia.mygfp.R

import java.util.Locale

sealed class Language(val name: Int, val flag: Int, val locale: Locale) {
    object FR : Language(R.string.language_code_fr, R.drawable.ic_flag_fr, Locale("fr", "FR"))
    object EN : Language(R.string.language_code_gb, R.drawable.ic_flag_gb, Locale("en", "GB"))
}
