/*
 * Declares what the search screen can push in: commands as methods, plus form values and events as
 * Rx subjects that the view model subscribes to during construction.
 */
package com.fenbelia.mygfp.app.profinder.search

import android.location.Location

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.data.model.profinder.ProfessionalList

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface ProFinderSearchViewModelInput : BaseViewModelInput {

    fun goToList(professionalList: ProfessionalList)
    fun resetViewState()
    fun resetPostalCodeViewState()
    fun getProfessionTypes()

    /**
     * The two text fields are BehaviorSubjects that replay their latest value, while location,
     * send and professionTypes are events without replay.
     */
    val postalCode: BehaviorSubject<String>
    val profession: BehaviorSubject<String>
    val location: PublishSubject<Location>
    val send: PublishSubject<Unit>
    val professionTypes: PublishSubject<Unit>
}
