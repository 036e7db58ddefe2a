/*
 * Declares what a deposit form view model accepts from its view: subjects fed with the chosen form
 * values, a send trigger, and callbacks for each selection action and for retry.
 */
package com.fenbelia.mygfp.app.deposit.common.deposit

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.data.model.form.DocumentType

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface CommonDepositFormViewModelInput : BaseViewModelInput {
    /**
     * A PublishSubject stores nothing, so a send reaches only subscribers present at that moment,
     * while the BehaviorSubjects below replay their latest value to new subscribers.
     */
    val send: PublishSubject<Unit>
    val documentType: BehaviorSubject<DocumentType>
    val alternativeDocumentType: BehaviorSubject<DocumentType>
    val professionalIdentifier: BehaviorSubject<String>
    val treatments: BehaviorSubject<List<AppTreatment>>
    val documents: BehaviorSubject<List<ProcessedFile>>

    fun onBeneficiarySelected()

    fun onDocumentTypeSelected()
    fun onAlternativeDocumentTypeSelected()
    fun onAttachedDocumentsSelected()
    fun onTreatmentsSelected()
    fun retry()
}
