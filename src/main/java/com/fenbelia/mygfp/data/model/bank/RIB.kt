/*
 * Parcelable bank record whose eight non-null fields BankAdapter fills from each object in the
 * "rib" array.
 */
package com.fenbelia.mygfp.data.model.bank

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RIB(

    val prestation: Boolean,

    val cotisation: Boolean,

    val rank: String,

    val familyPosition: Int,

    val owner: String,

    val iban: String,

    val bic: String,

    val agency: String

) : Parcelable
