/*
 * Lists what the login view feeds into LoginViewModel: field text, the login tap, remember-me and
 * fingerprint choices, plus navigation and biometric commands. identifier and password keep their
 * latest text, while the PublishSubjects deliver only events sent after subscription.
 */
package com.fenbelia.mygfp.app.login

import androidx.biometric.BiometricPrompt
import com.fenbelia.mygfp.app.common.BaseViewModelInput
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface LoginViewModelInput : BaseViewModelInput {
    val identifier: BehaviorSubject<String>
    val password: BehaviorSubject<String>
    val login: PublishSubject<Unit>
    val rememberMeChecked: PublishSubject<Boolean>
    val useFingerPrint: PublishSubject<Boolean>
    fun goToMainScreen()
    fun goToMercernet()
    fun goToIDRecovery()
    fun goToLegalTerms()
    fun goToPrivacyPolicy()
    fun goToRegistration()
    fun startAuthFingerPrint(promptInfo: BiometricPrompt.PromptInfo)
    fun cancelBiometric()
}
