/*
 * Builds the Epoxy models for the theme list: one row per theme, identified by its themeCode,
 * followed by an error row and a loading row that are added only when their flags are true. The
 * activity sets the public fields and then calls requestModelBuild.
 */
package com.fenbelia.mygfp.app.theme

import android.view.View

import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ContentLoadingModelController
import com.fenbelia.mygfp.app.ErrorModelController
import com.fenbelia.mygfp.data.model.contact.ContactThemeList

class ThemeListController(
        private val retry: View.OnClickListener,
        private val callback: ContactThemeCallback
) : EpoxyController() {
    var error: Boolean = false
    var intError: Int? = null
    var isLoading: Boolean = false
    var themes: ContactThemeList? = null

    override fun buildModels() {
        themes?.list?.forEach {
            ContactThemeModelController_()
                    .callback(callback)
                    .id(it.themeCode)
                    .theme(it)
                    .addTo(this)
        }

        // When intError is null, the generic error string is shown.
        ErrorModelController(intError ?: R.string.generic_error)
                .onClick(retry)
                .id(4L)
                .addIf(error, this)

        ContentLoadingModelController()
                .id(5L)
                .addIf(isLoading, this)
    }
}
