/*
 * Parcelable wrapper for the beneficiaries that BeneficiaryAdapter builds from JSON.
 */
package com.fenbelia.mygfp.data.model.beneficiary

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BeneficiaryList (val beneficiaryList: List<Beneficiary>) : Parcelable
