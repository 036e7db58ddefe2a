/*
 * Parcelable record pairing a beneficiary with one RIB, plus attached beneficiaries that default
 * to an empty list.
 */
package com.fenbelia.mygfp.data.model.bank

import android.os.Parcelable
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BankInfoDTO(

    val beneficiary: Beneficiary,
    val rib: RIB,
    val rattachedBeneficiary: List<Beneficiary> = emptyList()

) : Parcelable
