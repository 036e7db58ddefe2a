/*
 * Declares the reactive outputs of the login view model. Behavior subjects replay the latest
 * fingerprint state, biometric state and optional user name, while identifier validity reaches
 * only current subscribers.
 */
package com.fenbelia.mygfp.app.login

import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModelOutput
import com.fenbelia.mygfp.domain.biometric.BiometricState
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface LoginViewModelOutput : BaseViewModelOutput {
    val stateAuthFingerPrint: BehaviorSubject<ViewState>
    val stateBiometric: BehaviorSubject<BiometricState>
    val userName: BehaviorSubject<Optional<String>>
    val validIdentifiant: PublishSubject<Boolean>
}
