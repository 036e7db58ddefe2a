/*
 * Stand-in for the RxBiometric library (fr.vlabs.rxbiometric), which no registry serves; the real
 * one wraps the device's fingerprint hardware and key store. Written from this app's call sites
 * only. It encrypts with an RSA key pair made per alias and kept in memory for the life of the
 * process, and decrypts only when BiometricManager reports that the user can authenticate,
 * standing in for the fingerprint prompt.
 */
package fr.vlabs.rxbiometric.data;

/** The user could not be authenticated, or there is no key to decrypt with. */
public class BiometricAuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    public BiometricAuthenticationException(String message) {
        super(message);
    }
}
