/*
 * Defines the domain-layer operations for the professional finder and extends BaseUseCase. The
 * module binds ProFinderDomainUseCase to this interface. Most members mirror ProFinderRepository.
 * It adds getPostalCode, which maps a device Location to a postal code.
 */
package com.fenbelia.mygfp.domain.profinder

import android.location.Location
import com.fenbelia.mygfp.app.profinder.search.vo.ProFinderSearchVO
import com.fenbelia.mygfp.data.command.ProfessionalCommand
import com.fenbelia.mygfp.data.model.profinder.ProfessionTypeList
import com.fenbelia.mygfp.data.model.profinder.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import com.fenbelia.mygfp.domain.BaseUseCase
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

interface ProFinderUseCase : BaseUseCase {
    fun getProfessionTypes(): Single<Optional<ProfessionTypeList>>
    /**
     * Takes one ProfessionalCommand instead of the repository's separate profession code and zip code.
     */
    fun professional(professionalCommand: ProfessionalCommand): Single<Optional<ProfessionalList>>
    /**
     * This has the same parameters and return type as the repository's getProfinderVo under a
     * different name. It returns a plain List, not a Single.
     */
    fun getProfinders(professionTypes: ProfessionTypeList?, proFinderVo: List<ProFinderSearchVO>): List<ProFinderSearchVO>
    /**
     * The Location parameter is nullable. Unlike the other queries, the result is a Single<String>
     * with no Optional wrapper.
     */
    fun getPostalCode(location: Location?): Single<String>
    fun getHealtCareNetwork(): Single<Optional<PartnerList>>
    fun getHealthCareNetworksDetails() : Single<Optional<PartnerListDetails>>

}
