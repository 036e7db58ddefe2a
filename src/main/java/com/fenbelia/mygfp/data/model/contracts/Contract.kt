package com.fenbelia.mygfp.data.model.contracts

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A subscribed contract. companyLabel and both dates may be omitted; dates stay unparsed yyyy-MM-dd strings.
 */
@Parcelize
data class Contract(
    val companyLabel: String?,
    val productName: String,
    val policyType: String,
    val incomingDate: String? = null,
    val outgoingDate: String? = null
) : Parcelable
