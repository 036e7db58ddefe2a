/*
 * Declares what the view may drive: two text subjects, a send trigger and navigation to login.
 */
package com.fenbelia.mygfp.app.idrecovery.passwordrecovery

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface PasswordRecoveryViewModelInput : BaseViewModelInput {
    /**
     * Behavior subjects keep the latest text for combineLatest.
     */
    val password: BehaviorSubject<String>
    val repeatPassword: BehaviorSubject<String>
    val send: PublishSubject<Unit>

    /**
     * Go to login view
     */
    fun goToLogin()

}
