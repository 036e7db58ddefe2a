/*
 * Remote source contract returning the raw Retrofit Response for a named application's versions,
 * leaving unwrapping to the caller.
 */
package com.fenbelia.mygfp.data.repository.version

import com.fenbelia.mygfp.data.model.version.ApplicationsVersions

import io.reactivex.Single

import retrofit2.Response

interface VersionRemote {
    fun getApplicationVersion(applicationName: String): Single<Response<ApplicationsVersions>>
}
