/*
 * Carries one set of bank details with its two document Uris and flattens it into a Parcel;
 * createFromParcel rebuilds it by reading the fields back in the same order they were written.
 */
package com.fenbelia.mygfp.app.bank

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK

data class BankForm(
    val prestation: Boolean,
    val cotisation: Boolean,
    val rank: MEMBER_RANK,
    val familyPosition: Int,
    val owner: String,
    val iban: String,
    val ribUri: Uri,
    val sepaUri: Uri? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans travel as ints, and the reader treats any non-zero value as true.
        parcel.writeInt(if (prestation) 1 else 0)
        parcel.writeInt(if (cotisation) 1 else 0)
        // The rank is stored by its enum name, so enumValueOf on read throws if the name has no
        // matching constant.
        parcel.writeString(rank.name)
        parcel.writeInt(familyPosition)
        parcel.writeString(owner)
        parcel.writeString(iban)
        parcel.writeParcelable(ribUri, flags)
        // sepaUri may be null; readParcelable gives null back for it, unlike ribUri, which is
        // force-unwrapped.
        parcel.writeParcelable(sepaUri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankForm> {
        override fun createFromParcel(parcel: Parcel): BankForm {
            // Arguments must be read in exactly the order writeToParcel wrote them, or every later
            // field shifts.
            return BankForm(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                enumValueOf<MEMBER_RANK>(parcel.readString()!!),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable<Uri>(BankForm::class.java.classLoader)!!,
                parcel.readParcelable<Uri>(BankForm::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<BankForm?> {
            return arrayOfNulls(size)
        }
    }
}
