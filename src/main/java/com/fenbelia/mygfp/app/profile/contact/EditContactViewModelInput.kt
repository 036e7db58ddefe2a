/*
 * Declares the contact screen's inputs: three text fields as BehaviorSubjects, which keep their
 * latest value, plus a send event stream.
 */
package com.fenbelia.mygfp.app.profile.contact

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface EditContactViewModelInput : BaseViewModelInput {

    val phoneNumber: BehaviorSubject<String>
    val mobileNumber: BehaviorSubject<String>
    val email: BehaviorSubject<String>
    val send: PublishSubject<Unit>

}
