/*
 * Builds ThemeViewModel for a ViewModelProvider, passing in the router, request code and use case
 * it was given. A request for any other class throws IllegalArgumentException.
 */
package com.fenbelia.mygfp.app.theme

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.form.FormUseCase
import ru.terrakok.cicerone.Router

class ThemeViewModelFactory(private val router: Router,
                            private val requestCode: Int,
                            private val formUseCase: FormUseCase) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for a supertype of ThemeViewModel, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(ThemeViewModel::class.java)) {
            return ThemeViewModel(router, requestCode, formUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
