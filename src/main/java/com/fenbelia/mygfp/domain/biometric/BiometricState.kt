/*
 * Readiness levels reported by BiometricUseCaseImpl.getState, from unsupported through not set up
 * to usable.
 */
package com.fenbelia.mygfp.domain.biometric

enum class BiometricState {
    Unavalaible,
    Empty,
    Ready
}
