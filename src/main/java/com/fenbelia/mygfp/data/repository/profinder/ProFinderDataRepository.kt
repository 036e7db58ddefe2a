/*
 * Serves profession search data by forwarding each call to ProFinderRemote and turning its
 * Single<Response<T>> into Single<Optional<T>> with the apiError() operator from BaseRepository,
 * which is built with the injected Gson. getProfinderVo makes no request; it joins fetched
 * profession types with search entries the caller already holds.
 */
package com.fenbelia.mygfp.data.repository.profinder

import com.fenbelia.mygfp.app.profinder.search.vo.ProFinderSearchVO
import com.fenbelia.mygfp.data.model.profinder.ProfessionTypeList
import com.fenbelia.mygfp.data.model.profinder.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import com.fenbelia.mygfp.data.repository.BaseRepository
import com.fenbelia.mygfp.domain.profinder.ProFinderRepository
import com.google.gson.Gson
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

class ProFinderDataRepository(private val proFinderRemote : ProFinderRemote, gson: Gson) : BaseRepository(gson), ProFinderRepository {

    override fun professional(code: String, zipCode: String): Single<Optional<ProfessionalList>> {
        // The code and zip code are passed through unchanged, with no local check before the
        // request.
        return proFinderRemote.findPro(code, zipCode).lift(apiError())
    }

    override fun getProfessionTypes(): Single<Optional<ProfessionTypeList>> = proFinderRemote.getProfessionTypes().lift(apiError())

    // Keeps, in type order, the first search entry whose rub matches each known profession type
    override fun getProfinderVo(types: ProfessionTypeList?, proFinderVo: List<ProFinderSearchVO>): List<ProFinderSearchVO> {

        // A null types or null list gives an empty list. Example: type codes [A, B, C] and entries
        // ordered [C, A1, A2], where A1 and A2 both have rub A, give [A1, C]. B is dropped, and a
        // type code listed twice yields its entry twice.
        return types?.list?.filter {
            profType -> proFinderVo.any { it.rub == profType.code }
        }?.map {
            // first cannot throw here because the filter kept only types that have a matching
            // entry. Each kept type scans the entry list twice.
            profTypeVo -> proFinderVo.first{
                it.rub == profTypeVo.code
            }
        } ?: emptyList()
    }

    override fun getHealtCareNetwork(): Single<Optional<PartnerList>> = proFinderRemote.getHealtCareNetwork().lift(apiError())

    override fun getHealthCareNetworksDetails() : Single<Optional<PartnerListDetails>> = proFinderRemote.getHealthCareNetworksDetails().lift(apiError())
}
