/*
 * Wires the version feature in Kodein: each singleton is built once on first request, and its
 * constructor arguments are resolved by type.
 */
package com.fenbelia.mygfp.domain.version

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import com.fenbelia.mygfp.data.repository.version.VersionDataRepository
import com.fenbelia.mygfp.data.repository.version.VersionRemote
import com.fenbelia.mygfp.remote.version.VersionRemoteImpl

/**
 * Version Kodein module
 */
val versionModule = Kodein.Module(allowSilentOverride = false) {
    bind<VersionRemote>() with singleton { VersionRemoteImpl(instance(), instance()) }
    bind<VersionRepository>() with singleton { VersionDataRepository(instance(), instance()) }
    // The instance() calls fill preferences, repository, thread executor and post-execution thread
    // in order; the repository is the VersionDataRepository singleton bound above.
    bind<VersionUseCase>() with singleton { VersionDomainUseCase(instance(), instance(), instance(), instance()) }
}
