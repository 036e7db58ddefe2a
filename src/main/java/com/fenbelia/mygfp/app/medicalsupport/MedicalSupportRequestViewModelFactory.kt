/*
 * Builds MedicalSupportRequestViewModel for ViewModelProvider, passing in the router and form use
 * case given at construction. Any unrelated class is rejected with an IllegalArgumentException.
 */
package com.fenbelia.mygfp.app.medicalsupport

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.form.FormUseCase
import ru.terrakok.cicerone.Router

class MedicalSupportRequestViewModelFactory(
    private val router: Router,
    private val formUseCase: FormUseCase
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype, such as ViewModel itself.
        if (modelClass.isAssignableFrom(MedicalSupportRequestViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MedicalSupportRequestViewModel(router, formUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
