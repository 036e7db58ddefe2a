/*
 * Declares the streams a screen pushes form values and send taps into; field subjects keep the
 * latest text, while send only signals events.
 */
package com.fenbelia.mygfp.app.idrecovery.loginRecovery

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface LoginRecoveryViewModelInput : BaseViewModelInput {
    val name: BehaviorSubject<String>
    val birthDate: BehaviorSubject<String>
    val ssNumber: BehaviorSubject<String>
    val zipCode: BehaviorSubject<String>

    val send: PublishSubject<Unit>
}
