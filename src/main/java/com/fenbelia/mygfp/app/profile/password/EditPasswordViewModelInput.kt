/*
 * Declares the subjects that a view pushes password-field text and submit events into;
 * EditPasswordViewModel implements them and subscribes to them.
 */
package com.fenbelia.mygfp.app.profile.password

import com.fenbelia.mygfp.app.common.BaseViewModelInput

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface EditPasswordViewModelInput: BaseViewModelInput {
    val oldPassword: BehaviorSubject<String>
    val newPassword: BehaviorSubject<String>
    val newPasswordRepeat: BehaviorSubject<String>
    val send: PublishSubject<Unit>
}
