/*
 * Four-string value that implements Android Parcelable, so it can be passed through Intents or
 * Bundles. The fields are written to the Parcel and rebuilt from it one by one, so both sides must
 * keep the same order.
 */
package com.fenbelia.mygfp.data.command

import android.os.Parcel
import android.os.Parcelable

data class LoginRecoveryCommand(val surName: String, val birthDate: String, val ssNumber: String, val zipCode: String) :
    Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginRecoveryCommand> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in constructor order, and createFromParcel reads them back in that same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(surName)
        parcel.writeString(birthDate)
        parcel.writeString(ssNumber)
        parcel.writeString(zipCode)
    }

    class Creator : Parcelable.Creator<LoginRecoveryCommand> {
        override fun createFromParcel(source: Parcel): LoginRecoveryCommand {
            // Each !! throws NullPointerException if a string read back is null.
            return LoginRecoveryCommand(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LoginRecoveryCommand?> {
            return arrayOfNulls(size)
        }
    }
}
