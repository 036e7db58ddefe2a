/*
 * Fetches the published version of an application by name through the service. It returns the raw
 * Retrofit Response in a Single, so callers read the HTTP status and body themselves.
 */
package com.fenbelia.mygfp.remote.version

import com.fenbelia.mygfp.data.model.version.ApplicationsVersions
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.data.repository.version.VersionRemote
import com.fenbelia.mygfp.remote.BaseRemote
import com.fenbelia.mygfp.remote.GfpService
import io.reactivex.Single
import retrofit2.Response

/**
 * The preference repository is only passed on to BaseRemote; this class does not use it.
 */
class VersionRemoteImpl(preferenceRepository: PreferenceRepository, private val service: GfpService)
    : BaseRemote(preferenceRepository), VersionRemote {

    /**
     * The published versions need no session, so no token() is sent.
     */
    override fun getApplicationVersion(applicationName: String): Single<Response<ApplicationsVersions>> =
        service.getApplicationVersion(applicationName)
}
