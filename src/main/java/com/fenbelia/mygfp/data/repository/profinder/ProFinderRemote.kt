/*
 * Declares the remote calls behind ProFinderDataRepository. Each returns a Single of a raw
 * Retrofit Response, so the HTTP status and error body stay available until the repository lifts
 * them into an Optional.
 */
package com.fenbelia.mygfp.data.repository.profinder

import com.fenbelia.mygfp.data.model.profinder.ProfessionTypeList
import com.fenbelia.mygfp.data.model.profinder.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import io.reactivex.Single
import retrofit2.Response

interface ProFinderRemote {
    fun findPro(code: String, zipCode: String): Single<Response<ProfessionalList>>
    fun getProfessionTypes(): Single<Response<ProfessionTypeList>>
    fun getHealtCareNetwork(): Single<Response<PartnerList>>
    fun getHealthCareNetworksDetails(): Single<Response<PartnerListDetails>>
}
