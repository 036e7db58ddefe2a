/*
 * Carries one deposit form between Android components by flattening it into a Parcel.
 * writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads them back
 * in exactly that order. Adding, removing or reordering a field therefore needs the same change on
 * both sides, or every later field is read from the wrong bytes.
 */
package com.fenbelia.mygfp.app.deposit.vo

import android.os.Parcel
import android.os.Parcelable
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.parcelableCreator
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DocumentType
import org.joda.time.DateTime

data class DepositForm(
    val id: String,
    val documentType: DocumentType,
    val beneficiary: DepositBeneficiary,
    val depositType: ProcessedFile,
    val alternativeDocumentType: DocumentType,
    val invoiceDate: DateTime?,
    val invoiceAmount: String = "",
    val professionalIdentifier: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // Nested parcelables are written inline, without their class name
        documentType.writeToParcel(parcel, 0)
        beneficiary.writeToParcel(parcel, 0)
        depositType.writeToParcel(parcel, 0)
        alternativeDocumentType.writeToParcel(parcel, 0)
        // invoiceDate is the only nullable field, so it goes through writeSerializable, which can
        // write null; it is read back with a cast to DateTime?.
        parcel.writeSerializable(invoiceDate)
        parcel.writeString(invoiceAmount)
        parcel.writeString(professionalIdentifier)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DepositForm> {
        override fun createFromParcel(parcel: Parcel): DepositForm {
            // Each argument consumes the next value in write order. The string reads use !!, which
            // holds because every string field is non-null when written.
            return DepositForm(
                parcel.readString()!!,
                DocumentType.CREATOR.createFromParcel(parcel),
                DepositBeneficiary.CREATOR.createFromParcel(parcel),
                parcelableCreator<ProcessedFile>().createFromParcel(parcel),
                DocumentType.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as DateTime?,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DepositForm?> {
            return arrayOfNulls(size)
        }
    }
}
