/*
 * Declares the form fields as string subjects plus a send trigger, letting a view push edits and
 * submit requests into the view model through BaseViewModelInput.
 */
package com.fenbelia.mygfp.app.profile.address

import com.fenbelia.mygfp.app.common.BaseViewModelInput

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface EditAddressViewModelInput : BaseViewModelInput {

    val recipient: BehaviorSubject<String>

    val line1: BehaviorSubject<String>

    val line2: BehaviorSubject<String>

    val line3: BehaviorSubject<String>

    val city: BehaviorSubject<String>

    val zipCode: BehaviorSubject<String>

    val send: PublishSubject<Unit>
}
