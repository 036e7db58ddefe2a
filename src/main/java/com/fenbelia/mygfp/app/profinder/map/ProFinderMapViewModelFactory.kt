/*
 * Builds ProFinderMapViewModel for the lifecycle provider, handing the factory's router and
 * ProfessionalMapVo to each new instance.
 */
package com.fenbelia.mygfp.app.profinder.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.terrakok.cicerone.Router

class ProFinderMapViewModelFactory(
    private val router: Router,
    private val professionalMapVo: ProfessionalMapVo
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Any other requested class throws IllegalArgumentException, and the cast to T is
        // unchecked.
        if (modelClass.isAssignableFrom(ProFinderMapViewModel::class.java)) {
            return ProFinderMapViewModel(
                router = router,
                professionalMapVo = professionalMapVo
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
