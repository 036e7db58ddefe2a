/*
 * Contract for keeping a password behind biometrics: checking readiness, encrypting and
 * prompt-guarded decrypting, and deleting the key or stored ciphertext.
 */
package com.fenbelia.mygfp.domain.biometric

import androidx.biometric.BiometricPrompt

import fr.vlabs.rxbiometric.data.BiometricDecryptionResult
import fr.vlabs.rxbiometric.data.BiometricEncryptionResult

import io.reactivex.Observable

interface BiometricUseCase {
    fun getState(): BiometricState
    fun encryptString(decodedPassword: String): Observable<BiometricEncryptionResult>
    fun deleteKey()
    /**
     * PromptInfo configures the biometric prompt that decryption goes through.
     */
    fun decryptString(encodePassword: String, promptInfo: BiometricPrompt.PromptInfo): Observable<BiometricDecryptionResult>
    fun deletePasswordEncoded()
}
