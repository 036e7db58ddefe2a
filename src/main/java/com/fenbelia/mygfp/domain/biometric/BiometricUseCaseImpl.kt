/*
 * Guards a password with an RSA key kept in the Android keystore under one fixed alias, using
 * RxBiometric for encryption and biometric-prompted decryption. The keystore loads at
 * construction. getState combines device capability, keyguard security, the keystore, the alias
 * and the stored ciphertext. deleteKey and deletePasswordEncoded each push that state back to
 * Empty.
 */
package com.fenbelia.mygfp.domain.biometric

import android.app.KeyguardManager
import android.content.Context

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt

import com.fenbelia.mygfp.data.repository.preferences.EncodedPassword
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository

import fr.vlabs.rxbiometric.EncryptionMethod
import fr.vlabs.rxbiometric.RxBiometric
import fr.vlabs.rxbiometric.data.BiometricDecryptionResult
import fr.vlabs.rxbiometric.data.BiometricEncryptionResult

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

class BiometricUseCaseImpl(
    private val context: Context,
    private val preferenceRepository: PreferenceRepository
) : BiometricUseCase {

    /**
     * Left null if getInstance fails, which getState reports as Unavalaible.
     */
    private var keyStore: KeyStore? = null
    private val KEY_STORE = "AndroidKeyStore"
    private val KEY_STORE_ALIAS = "KEY_STORE_ALIAS_GFP"

    /**
     * Property initializers run in declaration order, so keyStore and the constants must stay
     * above this block.
     */
    init {
        initKeyStore()
    }

    private fun initKeyStore(): Boolean {
        try {
            keyStore = KeyStore.getInstance(KEY_STORE)
            keyStore!!.load(null)
            return true
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: CertificateException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Requires a non-null keyStore; a KeyStoreException counts as the alias being absent.
     */
    fun isKeystoreContainAlias(alias: String): Boolean {
        return try {
            keyStore!!.containsAlias(alias)
        } catch (e: KeyStoreException) {
            e.printStackTrace()
            false
        }
    }

    private val biometricManager = BiometricManager.from(context)
    private val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

    /**
     * Branches are tried in order and short-circuit, so isKeystoreContainAlias is only reached
     * with a non-null keyStore.
     */
    override fun getState() =
        when {
            biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS
                    || !keyguardManager.isKeyguardSecure
                    || keyStore == null -> BiometricState.Unavalaible
            // Several cases all mean Empty. A missing preference gives "", which takeUnless turns
            // into null. A stored "null" text, as deletePasswordEncoded leaves, also parses to
            // null, and so does JSON that throws.
            !isKeystoreContainAlias(KEY_STORE_ALIAS) || preferenceRepository.sharedPreferences.getString(EncodedPassword.key, "")
                ?.takeUnless { it.isEmpty() }
                ?.let { jsonData ->
                    try {
                        preferenceRepository.gson.fromJson(jsonData, String::class.java)
                    } catch (ex: Exception) {
                        null
                    }
                } == null -> BiometricState.Empty
            else -> BiometricState.Ready
        }


    var key = ""

    /**
     * Unlike encryptString there is no subscribeOn; results are delivered on the main thread.
     */
    override fun decryptString(
        encodePassword: String,
        promptInfo: BiometricPrompt.PromptInfo
    ): Observable<BiometricDecryptionResult> =
        RxBiometric.decrypt(EncryptionMethod.RSA, context, KEY_STORE_ALIAS, encodePassword, promptInfo)
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Subscribes on io and delivers on the main thread; nothing in this class saves the result to
     * EncodedPassword.
     */
    override fun encryptString(decodedPassword: String): Observable<BiometricEncryptionResult> =
        RxBiometric.encrypt(EncryptionMethod.RSA, context, KEY_STORE_ALIAS, decodedPassword)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Removing the alias makes getState report Empty; a KeyStoreException is only printed.
     */
    override fun deleteKey() {
        try {
            keyStore!!.deleteEntry(KEY_STORE_ALIAS)
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        }
    }

    /**
     * Overwrites with Gson's "null" text rather than removing the key.
     */
    override fun deletePasswordEncoded() {
       preferenceRepository.sharedPreferences.edit().putString(
            EncodedPassword.key,
            preferenceRepository.gson.toJson(null as Any?))
            .apply()
    }

}
