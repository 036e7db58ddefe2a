package com.fenbelia.mygfp.domain.version

import com.fenbelia.mygfp.app.PostExecutionThread
import com.fenbelia.mygfp.data.ThreadExecutor
import com.fenbelia.mygfp.data.model.version.ApplicationsVersions
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.domain.BaseAbstractUseCase
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

/**
 * Implementation of the domain use cases for version related operations
 */
class VersionDomainUseCase (
        preferences: PreferenceRepository,
        private val versionRepository: VersionRepository,
        private val threadExecutor: ThreadExecutor,
        private val postExecutionThread: PostExecutionThread): BaseAbstractUseCase(preferences), VersionUseCase {

    /**
     * Get version for application name.
     */
    override fun getApplicationVersion(applicationName: String): Single<Optional<ApplicationsVersions>> = versionRepository.getApplicationVersion(applicationName)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
}
