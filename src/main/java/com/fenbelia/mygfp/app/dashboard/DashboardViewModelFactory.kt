/*
 * Builds the dashboard's view model for a ViewModelProvider from the router, the three use cases
 * and the preference repository held here. It knows only that one class, and asking for any other
 * class throws.
 */
package com.fenbelia.mygfp.app.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.domain.refund.RefundUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase

import ru.terrakok.cicerone.Router

class DashboardViewModelFactory(
        private val router: Router,
        private val userUseCase: UserUseCase,
        private val formUseCase: FormUseCase,
        private val refundUseCase: RefundUseCase,
        private val preferenceRepository: PreferenceRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DashboardViewModel::class.java)) {
            // The arguments are positional, so preferenceRepository goes before refundUseCase here
            // although the constructor lists them the other way round.
            return DashboardViewModel(router, userUseCase,formUseCase, preferenceRepository, refundUseCase) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
