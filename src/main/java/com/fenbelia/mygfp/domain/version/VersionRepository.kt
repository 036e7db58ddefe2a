package com.fenbelia.mygfp.domain.version

import com.fenbelia.mygfp.data.model.version.ApplicationsVersions
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

/**
 * Interface representing a repository for application versions.
 */
interface VersionRepository {
    /**
     * Optional carries a possibly absent result, since a Single cannot emit null.
     */
    fun getApplicationVersion(applicationName: String): Single<Optional<ApplicationsVersions>>
}
