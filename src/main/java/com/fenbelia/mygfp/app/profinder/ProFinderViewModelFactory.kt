/*
 * Builds ProFinderViewModel for the lifecycle ViewModelProvider. It holds the router, both use
 * cases and the header and partner lists, and passes them unchanged to each new instance.
 */
package com.fenbelia.mygfp.app.profinder

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.app.profinder.vo.ProFinder
import com.fenbelia.mygfp.domain.profinder.ProFinderUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class ProFinderViewModelFactory(private val router: Router,
                                private val useCase: ProFinderUseCase,
                                private val headers: List<ProFinder>,
                                private val partners: List<ProFinder.ProFinderNetworkVO>,
                                private val userUseCase: UserUseCase
) : ViewModelProvider.Factory {

    /**
     * Accepts ProFinderViewModel or any supertype such as ViewModel, which makes the unchecked
     * cast hold. Any other class throws IllegalArgumentException. Each call builds a new instance.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(ProFinderViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return ProFinderViewModel(router, useCase, headers, partners, userUseCase) as T
    }
}
