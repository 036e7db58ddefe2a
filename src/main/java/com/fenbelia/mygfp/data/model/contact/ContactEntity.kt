/*
 * A contact record of three optional strings, read by Gson through the serialized names and passed
 * between Android components as a Parcelable.
 */
package com.fenbelia.mygfp.data.model.contact

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ContactEntity constructor(
    @SerializedName("email") val email: String?,
    @SerializedName("phoneNumber") val phoneNumber: String?,
    @SerializedName("mobileNumber") val mobileNumber: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the three readString calls in createFromParcel, and null
     * fields are written and read back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(email)
        out.writeString(phoneNumber)
        out.writeString(mobileNumber)
    }

    companion object CREATOR : Parcelable.Creator<ContactEntity> {

        override fun createFromParcel(source: Parcel): ContactEntity {
            return ContactEntity(source.readString(), source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<ContactEntity?> {
            return arrayOfNulls(size)
        }
    }
}
