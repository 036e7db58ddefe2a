/*
 * Parcels a deposit's kind and file Uri, storing the kind by its enum name.
 */
package com.fenbelia.mygfp.app.deposit.vo

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class DepositType(val typeEnum: DepositTypeEnum, val uri: Uri) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing the name rather than the ordinal means reordering the enum constants keeps old
        // parcels readable. Renaming a constant makes valueOf throw on read.
        parcel.writeString(typeEnum.name)
        parcel.writeParcelable(uri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DepositType> {
        override fun createFromParcel(parcel: Parcel): DepositType {
            return DepositType(
                DepositTypeEnum.valueOf(parcel.readString()!!),
                parcel.readParcelable<Uri>(DepositType::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<DepositType?> {
            return arrayOfNulls(size)
        }
    }
}
