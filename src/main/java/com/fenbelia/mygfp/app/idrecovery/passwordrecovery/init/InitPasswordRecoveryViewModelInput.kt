/*
 * Declares the subjects the view writes into: the two field values and a send trigger the view
 * model reacts to.
 */
package com.fenbelia.mygfp.app.idrecovery.passwordrecovery.init

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface InitPasswordRecoveryViewModelInput : BaseViewModelInput {

    val ssNumber: BehaviorSubject<String>
    val id: BehaviorSubject<String>
    val send: PublishSubject<Unit>


}
