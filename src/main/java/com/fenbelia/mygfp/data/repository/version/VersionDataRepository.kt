/*
 * Implements the domain VersionRepository by delegating to VersionRemote and adapting its raw
 * Retrofit responses.
 */
package com.fenbelia.mygfp.data.repository.version

import com.fenbelia.mygfp.data.model.version.ApplicationsVersions
import com.fenbelia.mygfp.data.repository.BaseRepository
import com.fenbelia.mygfp.domain.version.VersionRepository
import com.google.gson.Gson
import com.memoizrlabs.retrooptional.Optional

import io.reactivex.Single

class VersionDataRepository(private val versionRemote: VersionRemote,
                            gson: Gson) : BaseRepository(gson), VersionRepository {
    /**
     * The apiError operator from BaseRepository turns the Single of Response into a Single of
     * Optional, so callers get an Optional instead of the raw Response.
     */
    override fun getApplicationVersion(applicationName: String): Single<Optional<ApplicationsVersions>> =
            versionRemote.getApplicationVersion(applicationName)
                    .lift(apiError())
}
