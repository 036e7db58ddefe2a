/*
 * State the profile screen observes; stateBiometric replays its latest biometric state to every
 * new subscriber.
 */
package com.fenbelia.mygfp.app.profile

import com.fenbelia.mygfp.app.common.BaseViewModelOutput
import com.fenbelia.mygfp.domain.biometric.BiometricState
import io.reactivex.subjects.BehaviorSubject

interface ProfileViewModelOutput : BaseViewModelOutput {
    val stateBiometric: BehaviorSubject<BiometricState>
}
