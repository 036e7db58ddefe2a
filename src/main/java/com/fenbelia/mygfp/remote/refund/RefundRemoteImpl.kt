/*
 * Fetches refund data with one GfpService call carrying token(), and callers check the wrapped
 * Retrofit Response for HTTP failures.
 */
package com.fenbelia.mygfp.remote.refund

import com.fenbelia.mygfp.data.model.refund.Refund
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.data.repository.refund.RefundRemote
import com.fenbelia.mygfp.remote.BaseRemote
import com.fenbelia.mygfp.remote.GfpService
import io.reactivex.Single
import retrofit2.Response

class RefundRemoteImpl(preferenceRepository: PreferenceRepository, private val service: GfpService)
    : BaseRemote(preferenceRepository), RefundRemote {

    override fun refund(): Single<Response<Refund>> = service.refund(token())
}
