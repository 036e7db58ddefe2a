/*
 * Domain use case for the professional finder: it runs repository lookups and geocoding on the
 * ThreadExecutor scheduler and delivers results on the PostExecutionThread scheduler. Search
 * results for professionals pass through a map step that geocodes each address through
 * GeocoderHelper and attaches profession-specific marker icons before subscribers see them.
 * getProfinders is the one call that runs synchronously on the caller's thread.
 */
package com.fenbelia.mygfp.domain.profinder

import android.location.Location

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.PostExecutionThread
import com.fenbelia.mygfp.app.profinder.search.vo.ProFinderSearchVO
import com.fenbelia.mygfp.data.ThreadExecutor
import com.fenbelia.mygfp.data.command.ProfessionalCommand
import com.fenbelia.mygfp.data.model.profinder.ProfessionTypeList
import com.fenbelia.mygfp.data.model.profinder.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.domain.BaseAbstractUseCase
import com.memoizrlabs.retrooptional.Optional

import io.reactivex.Single

import java.io.IOException

/**
 * The preferences go only to BaseAbstractUseCase; the other dependencies serve the methods below.
 */
class ProFinderDomainUseCase(
    preferences: PreferenceRepository,
    private val proFinderRepository: ProFinderRepository,
    private val geocoderHelper: GeocoderHelper,
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: PostExecutionThread
) : BaseAbstractUseCase(preferences), ProFinderUseCase {


    override fun getProfinders(types: ProfessionTypeList?, proFinderVo: List<ProFinderSearchVO>): List<ProFinderSearchVO> {
        return proFinderRepository.getProfinderVo(types, proFinderVo)
    }

    /**
     * An empty Optional passes through unchanged, and a present list is replaced by its geocoded,
     * filtered copy. Because map sits before observeOn, the blocking geocoding never runs on the
     * post-execution scheduler. An IOException thrown while geocoding ends the Single with
     * onError.
     */
    override fun professional(command: ProfessionalCommand) =
        proFinderRepository.professional(command.code, command.postalCode).map {
            if (it.isPresent) Optional.of(mapLocation(command, it.get())) else it
        }.subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    /**
     * This method and the two below only move the repository Single onto the worker scheduler and
     * deliver it back on the post-execution scheduler.
     */
    override fun getProfessionTypes() =
        proFinderRepository.getProfessionTypes().subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override fun getHealtCareNetwork(): Single<Optional<PartnerList>> =
        proFinderRepository.getHealtCareNetwork().subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override fun getHealthCareNetworksDetails(): Single<Optional<PartnerListDetails>> =
        proFinderRepository.getHealthCareNetworksDetails().subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    /**
     * fromCallable defers the reverse geocode until subscription, so an IOException or
     * IllegalArgumentException from GeocoderHelper arrives as onError instead of being thrown to
     * the caller.
     */
    override fun getPostalCode(location: Location?): Single<String> =
        Single.fromCallable { geocoderHelper.reverseLocationToPostalCode(location) }.subscribeOn(
            threadExecutor.scheduler
        ).observeOn(postExecutionThread.scheduler)


    // Geocodes each professional's address, assigns the map icons for the profession code
    // and keeps only professionals with resolved coordinates.
    @Throws(IOException::class)
    private fun mapLocation(command: ProfessionalCommand, list: ProfessionalList): ProfessionalList {
        // Professionals are geocoded one after another, and each one costs a blocking Geocoder
        // call.
        val proFinderList = list.professionalList.map { professioner ->
            val adress = geocoderHelper.reverseAddressToLocation(professioner.completeAddressForReverse())
            // The profession code picks a list icon, an unselected marker and a selected marker.
            // An unknown code such as "XYZ" gets the generic pro finder drawable for all three.
            val icons = when (command.code) {
                "PHA" -> Triple(R.drawable.ic_pharmacy, R.drawable.ic_pharmacy_unselected, R.drawable.ic_pharmacy_selected)
                "MED" -> Triple(R.drawable.ic_medecin, R.drawable.ic_medecin_unselected, R.drawable.ic_medecin_selected)
                "KIN" -> Triple(R.drawable.ic_physiotherapy, R.drawable.ic_physiotherapy_unselected, R.drawable.ic_physiotherapy_selected)
                "HOP" -> Triple(R.drawable.ic_hospital, R.drawable.ic_hospital_unselected, R.drawable.ic_hospital_selected)
                "DEN" -> Triple(R.drawable.ic_dental, R.drawable.ic_dental_unselected, R.drawable.ic_dental_selected)
                "LAB" -> Triple(R.drawable.ic_laboratory, R.drawable.ic_laboratory_unselected, R.drawable.ic_laboratory_selected)
                "CMX" -> Triple(R.drawable.ic_medical_center, R.drawable.ic_medical_center_unselected, R.drawable.ic_medical_center_selected)
                "ORT" -> Triple(R.drawable.ic_speech_therapist, R.drawable.ic_speech_therapist_unselected, R.drawable.ic_speech_therapist_selected)
                "OPT" -> Triple(R.drawable.ic_optical, R.drawable.ic_optical_unselected, R.drawable.ic_optical_selected)
                "INF" -> Triple(R.drawable.ic_medical_care, R.drawable.ic_medical_care_unselected, R.drawable.ic_medical_care_selected)
                "RAD" -> Triple(R.drawable.ic_radiology, R.drawable.ic_radiology_unselected, R.drawable.ic_radiology_selected)
                "CLI" -> Triple(R.drawable.ic_clinical, R.drawable.ic_clinical_unselected, R.drawable.ic_clinical_selected)
                "SAF" -> Triple(R.drawable.ic_sagefemme, R.drawable.ic_sagefemme_unselected, R.drawable.ic_sagefemme_selected)
                "AMB" -> Triple(R.drawable.ic_ambulance, R.drawable.ic_ambulance_unselected, R.drawable.ic_ambulance_selected)
                "GAP" -> Triple(R.drawable.ic_equipment, R.drawable.ic_equipment_unselected, R.drawable.ic_equipment_selected)
                "OTT" -> Triple(R.drawable.ic_orthoptist, R.drawable.ic_orthoptist_unselected, R.drawable.ic_orthoptist_selected)
                "PDC" -> Triple(R.drawable.ic_podologue, R.drawable.ic_podologue_unselected, R.drawable.ic_podologue_selected)
                else -> Triple(R.drawable.ic_pro_finder, R.drawable.ic_pro_finder, R.drawable.ic_pro_finder)
            }
            // The coordinates come from the geocoded Location, so they stay 0.0/0.0 when the
            // address resolved to nothing.
            professioner.copy(
                latitude = adress.latitude,
                longitude = adress.longitude,
                icon = icons.first,
                markerUnselected = icons.second,
                markerSelected = icons.third
            )
        }
        // Keeps an entry only when both coordinates are non-zero, so an unresolved (0.0, 0.0)
        // entry is removed. A point like (48.85, 0.0) is removed as well.
        return ProfessionalList(proFinderList.filter { it.latitude != 0.0 && it.longitude != 0.0 })
    }

}
