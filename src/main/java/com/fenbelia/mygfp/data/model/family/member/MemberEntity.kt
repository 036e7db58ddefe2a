/*
 * Pairs a member rank with a position number. It parcels them as the rank's constant name followed
 * by the position as an int, and the Parcel constructor reads them back in that same order.
 */
package com.fenbelia.mygfp.data.model.family.member

import android.os.Parcel
import android.os.Parcelable

data class MemberEntity(
    val rank: MEMBER_RANK,
    val familyPosition: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(
        MEMBER_RANK.valueOf(parcel.readString()!!),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcels carry no field tags, so the order of writes here must match the order of reads
        // in the Parcel constructor.
        parcel.writeString(rank.name)
        parcel.writeInt(familyPosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberEntity> {
        override fun createFromParcel(parcel: Parcel): MemberEntity {
            return MemberEntity(parcel)
        }

        override fun newArray(size: Int): Array<MemberEntity?> {
            return arrayOfNulls(size)
        }
    }
}
