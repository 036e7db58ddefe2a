/*
 * Exposes what the screen observes: postal-code lookup states as LiveData, and the profession
 * rubric as a subject that replays its latest list.
 */
package com.fenbelia.mygfp.app.profinder.search

import androidx.lifecycle.LiveData

import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.profinder.search.vo.ProFinderSearchVO

import io.reactivex.subjects.BehaviorSubject

interface ProFinderSearchViewModelOutput {

    val postalCodeViewState: LiveData<ViewState>
    val professionRubric: BehaviorSubject<List<ProFinderSearchVO>>
}
