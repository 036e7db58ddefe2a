/*
 * Declares what the deposit form view feeds into its view model. There is one BehaviorSubject per
 * field, which keeps the latest value for combining, and a PublishSubject that triggers
 * submission. Three callbacks open the beneficiary, document type and alternative document type
 * pickers.
 */
package com.fenbelia.mygfp.app.deposit.form

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DocumentType

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import org.joda.time.DateTime

interface DepositFormViewModelInput : BaseViewModelInput {
    val beneficiary: BehaviorSubject<DepositBeneficiary>
    val documentType: BehaviorSubject<DocumentType>
    val alternativeDocumentType: BehaviorSubject<DocumentType>
    val invoiceDate: BehaviorSubject<DateTime>
    val invoiceAmount: BehaviorSubject<String>
    val professionalIdentifier: BehaviorSubject<String>

    val send: PublishSubject<Unit>

    fun onBeneficiarySelected()
    fun onDocumentTypeSelected()
    fun onAlternativeDocumentTypeSelected()
}
