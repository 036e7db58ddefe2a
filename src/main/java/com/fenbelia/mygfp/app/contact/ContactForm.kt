/*
 * Contact form values: four required strings, plus sub-theme and attached files, both null by
 * default.
 */
package com.fenbelia.mygfp.app.contact

import com.fenbelia.mygfp.app.common.ProcessedFile

data class ContactForm(
        val emailAddress: String,
        val type: String,
        val theme: String,
        val comments: String,
        val subTheme: String? = null,
        val documents: List<ProcessedFile>? = null
)
