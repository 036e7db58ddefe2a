/*
 * Declares the inputs the registration validation screen drives: subjects for the id, both
 * passwords, send and login-list reloads, plus navigation to login and id selection.
 */
package com.fenbelia.mygfp.app.registration.validation

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlin.Unit

interface RegistrationValidationViewModelInput : BaseViewModelInput {
    val ids: PublishSubject<Unit>
    val id: BehaviorSubject<String>
    val password: BehaviorSubject<String>
    val repeatPassword: BehaviorSubject<String>
    val send: PublishSubject<Unit>

    fun goToLogin()

    fun onIdSelected()
}
