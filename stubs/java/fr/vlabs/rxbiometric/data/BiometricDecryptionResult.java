/*
 * Stand-in for the RxBiometric library (fr.vlabs.rxbiometric), which no registry serves; the real
 * one wraps the device's fingerprint hardware and key store. Written from this app's call sites
 * only. It encrypts with an RSA key pair made per alias and kept in memory for the life of the
 * process, and decrypts only when BiometricManager reports that the user can authenticate,
 * standing in for the fingerprint prompt.
 */
package fr.vlabs.rxbiometric.data;

/** Outcome of a decryption: the plain text on success. */
public class BiometricDecryptionResult {

    private final boolean success;
    private final String decrypted;

    public BiometricDecryptionResult(boolean success, String decrypted) {
        this.success = success;
        this.decrypted = decrypted;
    }

    public boolean isSuccess() {
        return success;
    }

    /** The plain text; null when not a success. */
    public String getDecrypted() {
        return decrypted;
    }
}
