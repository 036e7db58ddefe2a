/*
 * Holds a deposit form's values and moves them through a Parcel: two document types, treatments,
 * attached files and a professional identifier. Fields are written in a fixed order, with each
 * list preceded by its size, and createFromParcel reads them back in that same order.
 */
package com.fenbelia.mygfp.app.deposit.common.model

import android.os.Parcel
import android.os.Parcelable

import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.data.model.form.DocumentType
import com.fenbelia.mygfp.parcelableCreator

data class CommonDepositForm(
    val documentType: DocumentType,
    val alternativeDocumentType: DocumentType,
    val treatments: List<AppTreatment>,
    val documents: List<ProcessedFile>,
    val professionalIdentifier: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // Both types use DocumentType's own format and are restored positionally, so swapping
        // these two writes would swap the types on restore.
        this@CommonDepositForm.documentType.writeToParcel(parcel, 0)
        this@CommonDepositForm.alternativeDocumentType.writeToParcel(parcel, 0)
        writeInt(this@CommonDepositForm.treatments.size)
        treatments.forEach { it.writeToParcel(parcel, 0) }
        writeInt(this@CommonDepositForm.documents.size)
        documents.forEach { it.writeToParcel(parcel, 0) }
        writeString(this@CommonDepositForm.professionalIdentifier)
    }

    companion object CREATOR : Parcelable.Creator<CommonDepositForm> {
        override fun createFromParcel(parcel: Parcel): CommonDepositForm = CommonDepositForm(
            DocumentType.CREATOR.createFromParcel(parcel),
            DocumentType.CREATOR.createFromParcel(parcel),
            ArrayList<AppTreatment>().apply { repeat(parcel.readInt()) { add(AppTreatment.CREATOR.createFromParcel(parcel)) } },
            ArrayList<ProcessedFile>().apply { repeat(parcel.readInt()) { add(parcelableCreator<ProcessedFile>().createFromParcel(parcel)) } },
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<CommonDepositForm?> = arrayOfNulls(size)
    }
}
