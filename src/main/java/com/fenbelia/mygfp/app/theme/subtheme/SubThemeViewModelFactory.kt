/*
 * Builds SubThemeViewModel instances for the ViewModel provider, passing along the router, request
 * code and theme list it was created with.
 */
package com.fenbelia.mygfp.app.theme.subtheme

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.data.model.contact.ContactTheme
import ru.terrakok.cicerone.Router

class SubThemeViewModelFactory(
        private val router: Router,
        private val requestCode: Int,
        private val list: List<ContactTheme>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of SubThemeViewModel; any other
        // class fails with IllegalArgumentException.
        if (modelClass.isAssignableFrom(SubThemeViewModel::class.java)) {
            return SubThemeViewModel(router, requestCode, list) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
