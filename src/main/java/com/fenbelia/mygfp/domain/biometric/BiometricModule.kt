/*
 * Kodein binding that builds a new BiometricUseCaseImpl on every request, resolving its Context
 * and PreferenceRepository from the container.
 */
package com.fenbelia.mygfp.domain.biometric

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

val biometricModule = Kodein.Module {
	bind<BiometricUseCase>() with provider { BiometricUseCaseImpl(instance(), instance()) }
}
