/*
 * Defines four member ranks, each holding a string resource id in `type`, and makes the enum
 * parcelable. Only the constant's name is written to the parcel, and reading looks the constant up
 * again by that name.
 */
package com.fenbelia.mygfp.data.model.family.member

import android.os.Parcel
import android.os.Parcelable

import com.fenbelia.mygfp.R

enum class MEMBER_RANK(val type: Int) : Parcelable {
    PARTNER(R.string.partner),
    CHILD(R.string.child),
    MAIN(R.string.main),
    OTHER_BENEFICIARY(R.string.other_beneficiary);

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MEMBER_RANK> {
        override fun createFromParcel(parcel: Parcel): MEMBER_RANK {
            // This throws if the parcel holds null or a name that no constant matches, so renaming
            // a constant breaks parcels that carry the old name.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<MEMBER_RANK?> {
            return arrayOfNulls(size)
        }
    }
}
