/*
 * Models a user record whose fields Gson maps to the listed JSON keys, and which @Parcelize makes
 * passable between Android components as a Parcelable. Identity and social fields are required,
 * while userContact, partner, address and teleTransmission default to null when omitted.
 */
package com.fenbelia.mygfp.data.model.user

import android.os.Parcel
import android.os.Parcelable
import com.fenbelia.mygfp.data.model.address.AddressInformation
import com.fenbelia.mygfp.data.model.contact.ContactEntity
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import org.joda.time.DateTime

/**
 * mainFamilyPosition has no default and comes after the defaulted fields, so a caller that skips
 * those defaults must pass it by name.
 */
@Parcelize
data class User(
    @SerializedName("id")
    val id: String,
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("lastName")
    val lastName: String,
    @SerializedName("birthDate")
    val birthDate: DateTime?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("socialNumber")
    val socialNumber: String,
    @SerializedName("codeCaisse")
    val codeCaisse: String,
    @SerializedName("codeRegime")
    val codeRegime: String,
    @SerializedName("socialKeyNumber")
    val socialKeyNumber: String,
    @SerializedName("userContact")
    val userContact: ContactEntity? = null,
    @SerializedName("partner")
    val partner: Partner? = null,
    @SerializedName("address")
    val address: AddressInformation? = null,
    @SerializedName("teleTransmission")
    val teleTransmission: String? = null,
    @SerializedName("mainFamilyPosition")
    val mainFamilyPosition: Int
) : Parcelable
