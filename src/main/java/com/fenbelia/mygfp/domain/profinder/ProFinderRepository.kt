/*
 * Defines the data-access contract for the professional finder. Profession types, professionals
 * and health-care partner networks are returned as RxJava Singles that wrap an Optional, so an
 * absent result arrives as a value rather than an error.
 */
package com.fenbelia.mygfp.domain.profinder

import com.fenbelia.mygfp.app.profinder.search.vo.ProFinderSearchVO
import com.fenbelia.mygfp.data.model.profinder.ProfessionTypeList
import com.fenbelia.mygfp.data.model.profinder.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

interface ProFinderRepository {
    fun professional(code: String, zipCode: String): Single<Optional<ProfessionalList>>

    fun getProfessionTypes(): Single<Optional<ProfessionTypeList>>

    /**
     * This is the only synchronous member. It takes a nullable ProfessionTypeList and an existing
     * list, and returns a list of the same view-object type.
     */
    fun getProfinderVo(professionTypes: ProfessionTypeList?, proFinderVo: List<ProFinderSearchVO>): List<ProFinderSearchVO>
    fun getHealtCareNetwork(): Single<Optional<PartnerList>>
    fun getHealthCareNetworksDetails() : Single<Optional<PartnerListDetails>>

}
