/*
 * Builds the refund list view model with this factory's router and refund use case when a
 * ViewModelProvider asks for it; any other class is rejected.
 */
package com.fenbelia.mygfp.app.refund.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.domain.refund.RefundUseCase

import ru.terrakok.cicerone.Router

class RefundListViewModelFactory(
    private val router: Router,
    private val refundUseCase: RefundUseCase
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RefundListViewModel::class.java)) {
            return RefundListViewModel(
                router = router,
                refundUseCase = refundUseCase
            ) as T
        }
        // Reached when the requested class is neither RefundListViewModel nor one of its
        // supertypes.
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
