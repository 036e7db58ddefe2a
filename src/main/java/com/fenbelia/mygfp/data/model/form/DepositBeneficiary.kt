/*
 * Holds one deposit beneficiary's first name, rank and position, which default to an empty name,
 * MAIN and 1. It parcels them as a string, the rank's constant name and an int, in the order the
 * Parcel constructor reads them.
 */
package com.fenbelia.mygfp.data.model.form

import android.os.Parcel
import android.os.Parcelable

import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK

data class DepositBeneficiary(
    val firstName: String = "",
    val rank: MEMBER_RANK = MEMBER_RANK.MAIN,
    val familyPosition: Int = 1
) : Parcelable {
    /**
     * A null first name or an unknown rank name in the parcel makes this throw instead of falling
     * back to the defaults.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        MEMBER_RANK.valueOf(parcel.readString()!!),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(rank.name)
        parcel.writeInt(familyPosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DepositBeneficiary> {
        override fun createFromParcel(parcel: Parcel): DepositBeneficiary {
            return DepositBeneficiary(parcel)
        }

        override fun newArray(size: Int): Array<DepositBeneficiary?> {
            return arrayOfNulls(size)
        }
    }
}
