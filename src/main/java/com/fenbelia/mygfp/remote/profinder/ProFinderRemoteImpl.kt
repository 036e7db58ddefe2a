/*
 * Forwards professional search and health-care network lookups to GfpService, with the inherited
 * token() as each call's first argument and the Retrofit Response wrapped in a Single.
 */
package com.fenbelia.mygfp.remote.profinder

import com.fenbelia.mygfp.data.model.profinder.ProfessionTypeList
import com.fenbelia.mygfp.data.model.profinder.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.data.repository.profinder.ProFinderRemote
import com.fenbelia.mygfp.remote.BaseRemote
import com.fenbelia.mygfp.remote.GfpService
import io.reactivex.Single
import retrofit2.Response

class ProFinderRemoteImpl(preferenceRepository: PreferenceRepository,
                          private val service: GfpService) : BaseRemote(preferenceRepository), ProFinderRemote {

    /**
     * code and zipCode are passed through unchecked, in this order, and empty strings reach the
     * service unchanged, so any validation has to happen before this call.
     */
    override fun findPro(code: String, zipCode: String): Single<Response<ProfessionalList>> =
            service.professional(token(), code, zipCode)

    override fun getProfessionTypes(): Single<Response<ProfessionTypeList>> =
            service.getProfessionTypes(token())

    override fun getHealtCareNetwork(): Single<Response<PartnerList>> =
            service.getHealthCareNetwork(token())

    override fun getHealthCareNetworksDetails(): Single<Response<PartnerListDetails>> =
            service.getHealthCareNetworksDetails(token())
}
