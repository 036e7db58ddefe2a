/*
 * Builds ProFinderNetworkViewModel for ViewModelProvider, passing in the router, use case and
 * network value object that this factory holds.
 */
package com.fenbelia.mygfp.app.profinder.network

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.profinder.ProFinderUseCase
import ru.terrakok.cicerone.Router

class ProFinderNetworkViewModelFactory(
    private val router: Router,
    private val useCase: ProFinderUseCase,
    private val proFinderNetworkVo: ProFinderNetworkVo
) : ViewModelProvider.Factory {

    /**
     * Accepts ProFinderNetworkViewModel or any supertype of it, such as ViewModel itself. Any
     * other class throws IllegalArgumentException.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (
            modelClass.isAssignableFrom(ProFinderNetworkViewModel::class.java)
        ) {
            // The cast cannot fail, because the check above guarantees T can hold this instance.
            @Suppress("UNCHECKED_CAST")
            return ProFinderNetworkViewModel(
                router,
                useCase,
                proFinderNetworkVo
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
