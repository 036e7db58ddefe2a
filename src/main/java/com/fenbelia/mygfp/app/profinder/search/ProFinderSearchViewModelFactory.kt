/*
 * Creates ProFinderSearchViewModel for ViewModelProvider from the router, use case and VO list
 * given to the factory, and throws IllegalArgumentException for any class it cannot assign.
 */
package com.fenbelia.mygfp.app.profinder.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.app.profinder.search.vo.ProFinderSearchVO
import com.fenbelia.mygfp.domain.profinder.ProFinderUseCase

import ru.terrakok.cicerone.Router

class ProFinderSearchViewModelFactory(private val router: Router,
                                      private val useCase: ProFinderUseCase,
                                      private val profinderList: List<ProFinderSearchVO>)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches a supertype such as ViewModel itself, so a request for the
        // base class yields this view model.
        if (modelClass.isAssignableFrom(ProFinderSearchViewModel::class.java)) {
            return ProFinderSearchViewModel(router, useCase, profinderList) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
