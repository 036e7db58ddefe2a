/*
 * Stand-in for the RxBiometric library (fr.vlabs.rxbiometric), which no registry serves; the real
 * one wraps the device's fingerprint hardware and key store. Written from this app's call sites
 * only. It encrypts with an RSA key pair made per alias and kept in the device's "AndroidKeyStore"
 * KeyStore when one is registered (so deleting the alias there drops the key), else in memory for
 * the life of the process, and decrypts only when BiometricManager reports that the user can authenticate,
 * standing in for the fingerprint prompt.
 */
package fr.vlabs.rxbiometric;

import android.content.Context;
import android.util.Base64;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;

import fr.vlabs.rxbiometric.data.BiometricAuthenticationException;
import fr.vlabs.rxbiometric.data.BiometricDecryptionResult;
import fr.vlabs.rxbiometric.data.BiometricEncryptionResult;
import io.reactivex.Observable;

/**
 * Encrypts and decrypts strings under a key alias, as Observables that emit one result and
 * complete. The work runs on subscription, on the subscribing thread.
 * <ul>
 * <li>encrypt: makes a 2048-bit RSA key pair for the alias if it has none (and keeps it, as said
 * above), encrypts the UTF-8 bytes with RSA/ECB/PKCS1Padding and emits them as Base64 (no line
 * breaks). The plain text must fit in one RSA block (245 bytes). Failures are emitted as
 * errors.</li>
 * <li>decrypt: errs with BiometricAuthenticationException when the alias has no key, or when
 * {@code BiometricManager.from(context).canAuthenticate()} is not BIOMETRIC_SUCCESS (the prompt
 * info is not shown). Text that does not decrypt with the alias's key errs with the
 * GeneralSecurityException or IllegalArgumentException raised.</li>
 * </ul>
 */
public final class RxBiometric {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int KEY_SIZE = 2048;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final Map<String, KeyPair> KEYS = new HashMap<String, KeyPair>();

    private RxBiometric() {
    }

    public static Observable<BiometricEncryptionResult> encrypt(
            final EncryptionMethod method,
            final Context context,
            final String alias,
            final String plain) {
        return Observable.fromCallable(new Callable<BiometricEncryptionResult>() {
            @Override
            public BiometricEncryptionResult call() throws Exception {
                checkMethod(method);
                if (plain == null) {
                    throw new IllegalArgumentException("Nothing to encrypt");
                }
                KeyPair keyPair = keyPairFor(alias);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
                byte[] encrypted = cipher.doFinal(plain.getBytes(UTF_8));
                return new BiometricEncryptionResult(true, Base64.encodeToString(encrypted, Base64.NO_WRAP));
            }
        });
    }

    @SuppressWarnings("deprecation")
    public static Observable<BiometricDecryptionResult> decrypt(
            final EncryptionMethod method,
            final Context context,
            final String alias,
            final String encrypted,
            final BiometricPrompt.PromptInfo promptInfo) {
        return Observable.fromCallable(new Callable<BiometricDecryptionResult>() {
            @Override
            public BiometricDecryptionResult call() throws Exception {
                checkMethod(method);
                KeyPair keyPair = existingKeyPair(alias);
                if (keyPair == null) {
                    throw new BiometricAuthenticationException("No key for alias " + alias);
                }
                if (context == null
                        || BiometricManager.from(context).canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                    throw new BiometricAuthenticationException("Biometric authentication failed");
                }
                if (encrypted == null) {
                    throw new IllegalArgumentException("Nothing to decrypt");
                }
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
                byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
                return new BiometricDecryptionResult(true, new String(plain, UTF_8));
            }
        });
    }

    private static void checkMethod(EncryptionMethod method) {
        if (method != EncryptionMethod.RSA) {
            throw new IllegalArgumentException("Unsupported encryption method: " + method);
        }
    }

    /** The device key store, or null when no "AndroidKeyStore" provider is registered. */
    private static KeyStore deviceKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            return keyStore;
        } catch (Exception e) {
            return null;
        }
    }

    /** A key pair kept as a key store entry. */
    private static final class KeyPairEntry implements KeyStore.Entry {
        final KeyPair keyPair;

        KeyPairEntry(KeyPair keyPair) {
            this.keyPair = keyPair;
        }
    }

    private static synchronized KeyPair existingKeyPair(String alias) throws GeneralSecurityException {
        KeyStore keyStore = deviceKeyStore();
        if (keyStore == null) {
            return KEYS.get(alias);
        }
        KeyStore.Entry entry = keyStore.getEntry(alias, null);
        return entry instanceof KeyPairEntry ? ((KeyPairEntry) entry).keyPair : null;
    }

    private static synchronized KeyPair keyPairFor(String alias) throws GeneralSecurityException {
        KeyPair keyPair = existingKeyPair(alias);
        if (keyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(KEY_SIZE);
            keyPair = generator.generateKeyPair();
            KeyStore keyStore = deviceKeyStore();
            if (keyStore == null) {
                KEYS.put(alias, keyPair);
            } else {
                keyStore.setEntry(alias, new KeyPairEntry(keyPair), null);
            }
        }
        return keyPair;
    }
}
