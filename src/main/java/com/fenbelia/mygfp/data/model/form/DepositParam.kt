/*
 * Bundles the beneficiaries and two lists of document types. Each entry is written through its own
 * writeToParcel and read back through its class's CREATOR. The three lists always go in the same
 * fixed order, so both sides must keep that order.
 */
package com.fenbelia.mygfp.data.model.form

import android.os.Parcel
import android.os.Parcelable

data class DepositParam(
    val beneficiaryList: List<DepositBeneficiary> = emptyList(),
    val documentType: List<DocumentType> = emptyList(),
    val alternativeDocumentType: List<DocumentType> = emptyList()
) : Parcelable {

    // Each list is read as its size followed by that many entries
    constructor(parcel: Parcel) : this(
        MutableList<DepositBeneficiary>(parcel.readInt()) {
            // The initializer runs once per index in ascending order, so the entries are taken
            // from the parcel one after another, right after their count.
            DepositBeneficiary.CREATOR.createFromParcel(parcel)
        },
        MutableList<DocumentType>(parcel.readInt()) {
            DocumentType.CREATOR.createFromParcel(parcel)
        },
        MutableList<DocumentType>(parcel.readInt()) {
            DocumentType.CREATOR.createFromParcel(parcel)
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, two beneficiaries and no document types are written as int 2, then two
        // beneficiary records, then int 0, then int 0.
        parcel.writeInt(beneficiaryList.size)
        for (beneficiary in beneficiaryList) {
            beneficiary.writeToParcel(parcel, 0)
        }

        parcel.writeInt(documentType.size)
        for (type in documentType) {
            type.writeToParcel(parcel, 0)
        }

        parcel.writeInt(alternativeDocumentType.size)
        for (type in alternativeDocumentType) {
            type.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DepositParam> {
        override fun createFromParcel(parcel: Parcel): DepositParam {
            return DepositParam(parcel)
        }

        override fun newArray(size: Int): Array<DepositParam?> {
            return arrayOfNulls(size)
        }
    }
}
