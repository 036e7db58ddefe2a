/*
 * Holds one beneficiary's identity, social security and insurance data and passes it between
 * Android components as a Parcelable. writeToParcel writes the sixteen fields in a fixed order,
 * and the parcel constructor, reached through CREATOR, reads them back in that same order, so the
 * two must change together. toForm builds a slash-separated string that
 * beneficiaryFirstnameAndLastName later splits to recover the names.
 */
package com.fenbelia.mygfp.data.model.beneficiary

import android.os.Parcel
import android.os.Parcelable
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import org.joda.time.DateTime
import java.util.Locale

data class Beneficiary(
    val id: String,
    val firstName: String,
    val lastName: String,
    val birthDate: DateTime,
    val socialNumber: String,
    val ssNumberKey: String,
    val civility: String?,
    val codeRegime: String,
    val codeCaise: String,
    val regimeAlsaceMoselle: Boolean,
    val rank: MEMBER_RANK,
    val familyPosition: Int,
    val attachedRank: Int,
    val insured: Boolean,
    val insuranceDate: DateTime,
    val noemieState: String
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. Booleans come back as any
     * non-zero int, and the rank is rebuilt from its enum name, so an unknown name makes valueOf
     * throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readSerializable() as DateTime,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        MEMBER_RANK.valueOf(parcel.readString()),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readSerializable() as DateTime,
        parcel.readString()
    ) {

    }

    /**
     * First name and last name separated by a space, each keeping its first letter
     * and with the rest lowercased; an empty part is left out.
     */
    fun completeName(): String {
        // Only the tail is lowercased with the default locale and the first letter is kept as is,
        // so "JEAN" gives "Jean" but "jEAN" gives "jean".
        val firstname =
            if (firstName.isNotEmpty()) firstName.substring(0, 1) + firstName.substring(1, firstName.length).lowercase(Locale.getDefault()) else firstName
        val lastname =
            if (lastName.isNotEmpty()) lastName.substring(0, 1) + lastName.substring(1, lastName.length).lowercase(Locale.getDefault()) else lastName
        return when {
            firstname.isNotEmpty() && lastname.isNotEmpty() -> String.format("%s %s", firstname, lastname)
            // If both parts are empty, this branch returns the empty last name.
            firstname.isEmpty() -> lastname
            else -> firstname
        }

    }

    /**
     * Yields position/lastName/firstName/socialNumber, for example "2/DUPONT/JEAN/1850…".
     */
    fun toForm() =
        String.format("%d/%s/%s/%s", familyPosition, lastName, firstName, socialNumber)

    /**
     * With codeRegime "01" and codeCaise "1234567", this gives "01 123 456 7". Characters after
     * the seventh are dropped, and shorter codes are appended whole.
     */
    fun codeOrga() =
        if (codeCaise.length >= 7) "$codeRegime ${codeCaise.subSequence(0, 3)} ${
            codeCaise.subSequence(3, 6)
        } ${codeCaise.subSequence(6, 7)}"
        else "$codeRegime $codeCaise"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeSerializable(birthDate)
        parcel.writeString(socialNumber)
        parcel.writeString(ssNumberKey)
        parcel.writeString(civility)
        parcel.writeString(codeRegime)
        parcel.writeString(codeCaise)
        parcel.writeInt(if (regimeAlsaceMoselle) 1 else 0)
        // Writes the enum name so that the constructor can restore it with valueOf.
        parcel.writeString(rank.name)
        parcel.writeInt(familyPosition)
        parcel.writeInt(attachedRank)
        parcel.writeInt(if (insured) 1 else 0)
        parcel.writeSerializable(insuranceDate)
        parcel.writeString(noemieState)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Beneficiary> {
            override fun createFromParcel(parcel: Parcel): Beneficiary {
                return Beneficiary(parcel)
            }

            override fun newArray(size: Int): Array<Beneficiary?> {
                return arrayOfNulls(size)
            }
        }

        fun beneficiaryFirstnameAndLastName(beneficiary: String): BeneficiaryNameValues {
            var firstName = ""
            var lastName = ""
            val beneficiaryValues = beneficiary.split("/")
            // A name containing "/" yields more than four parts, so both names stay empty. Index 1
            // is the last name and index 2 the first, matching toForm's order.
            if (beneficiaryValues.size == 4) {
                firstName = beneficiaryValues[2]
                lastName = beneficiaryValues[1]
            }
            return BeneficiaryNameValues(firstName, lastName)
        }
    }
}
