/*
 * Declares the subjects a registration screen pushes input into: four BehaviorSubjects holding the
 * latest field values and one PublishSubject signalling submission.
 */
package com.fenbelia.mygfp.app.registration

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlin.Unit
import org.joda.time.DateTime

interface RegistrationViewModelInput : BaseViewModelInput {

    val birthDate: BehaviorSubject<DateTime>
    val ssNumber: BehaviorSubject<String>
    val zipCode: BehaviorSubject<String>
    val name: BehaviorSubject<String>
    val send: PublishSubject<Unit>

}
