/*
 * Holds the subscribed contracts as one Parcelable list.
 */
package com.fenbelia.mygfp.data.model.contracts

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ContractList(val contractSubscribed: List<Contract>) : Parcelable
