/*
 * Declares the inputs a medical support request view model takes from its screen. Behavior
 * subjects keep the latest text of each form field for later subscribers, and a publish subject
 * emits once per send action. The user's email is a plain value, and two callbacks report
 * beneficiary and hospitalization kind selection.
 */
package com.fenbelia.mygfp.app.medicalsupport

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface MedicalSupportRequestViewModelInput : BaseViewModelInput {
    val beneficiary: BehaviorSubject<String>
    val admissionDate: BehaviorSubject<String>
    val admissionDuration: BehaviorSubject<String>
    val hospitalizationTypeCode: BehaviorSubject<String>
    val hospitalAddress: BehaviorSubject<String>
    val hospitalAddress2: BehaviorSubject<String>
    val hospitalPostalCode: BehaviorSubject<String>
    val hospitalCity: BehaviorSubject<String>
    val hospitalName: BehaviorSubject<String>
    val hospitalPhone: BehaviorSubject<String>
    val hospitalFax: BehaviorSubject<String>
    val hospitalEmail: BehaviorSubject<String>
    val patientPhone: BehaviorSubject<String>
    val patientEmail: BehaviorSubject<String>
    val send: PublishSubject<Unit>
    val userEmail: String
    val otherHospitalizationTypes: BehaviorSubject<String>
    fun onBeneficiarySelected()
    fun onHospitalizationKindSelected()
}
