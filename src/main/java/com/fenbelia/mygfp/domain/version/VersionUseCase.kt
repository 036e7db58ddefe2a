package com.fenbelia.mygfp.domain.version

import com.fenbelia.mygfp.data.model.version.ApplicationsVersions
import com.fenbelia.mygfp.domain.BaseUseCase
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

/**
 * Interface for all version related use cases.
 */
interface VersionUseCase : BaseUseCase {

    /**
     * Get version for application name.
     */
    fun getApplicationVersion(applicationName: String): Single<Optional<ApplicationsVersions>>
}
