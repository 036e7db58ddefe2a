/*
 * ViewModelProvider factory that builds ProFinderListViewModel with the router and professional
 * list it needs as constructor arguments.
 */
package com.fenbelia.mygfp.app.profinder.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.data.model.profinder.ProfessionalList
import ru.terrakok.cicerone.Router

class ProFinderListViewModelFactory(
    private val router: Router,
    private val professionalList: ProfessionalList
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // True when the requested class is ProFinderListViewModel or one of its supertypes.
        if (modelClass.isAssignableFrom(ProFinderListViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ProFinderListViewModel(router, professionalList) as T
        }
        // A request for any other class fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
