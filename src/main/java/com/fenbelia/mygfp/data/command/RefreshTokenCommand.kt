/*
 * Parcelable wrapper around an optional refresh token, which Gson writes under the key
 * refresh_token. The single nullable string is written to the Parcel and read back as it is.
 */
package com.fenbelia.mygfp.data.command

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RefreshTokenCommand(@SerializedName("refresh_token") val refreshToken: String?) :
    Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RefreshTokenCommand> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(refreshToken)
    }

    class Creator : Parcelable.Creator<RefreshTokenCommand> {
        override fun createFromParcel(source: Parcel): RefreshTokenCommand {
            // readString may return null here, which matches the nullable property, so no !! is
            // used.
            return RefreshTokenCommand(source.readString())
        }

        override fun newArray(size: Int): Array<RefreshTokenCommand?> {
            return arrayOfNulls(size)
        }
    }
}
