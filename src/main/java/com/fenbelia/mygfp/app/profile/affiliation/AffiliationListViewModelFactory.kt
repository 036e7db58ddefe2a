/*
 * Creates AffiliationListViewModel instances with the router and user use case they need. It
 * rejects any requested class that the view model cannot be assigned to.
 */
package com.fenbelia.mygfp.app.profile.affiliation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class AffiliationListViewModelFactory(private val router: Router,
                                      private val useCase: UserUseCase) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(AffiliationListViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // This unchecked cast holds because the check above ensured T accepts this type.
        return AffiliationListViewModel(router, useCase) as T
    }
}
