/*
 * A theme's sub-theme, held as a code and label pair and parcelled as two strings in a fixed
 * order.
 */
package com.fenbelia.mygfp.data.model.contact

import android.os.Parcel
import android.os.Parcelable

data class ContactSubTheme(val subThemeCode: String, val subThemeLabel: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(subThemeCode)
        out.writeString(subThemeLabel)
    }

    companion object CREATOR : Parcelable.Creator<ContactSubTheme> {
        override fun createFromParcel(source: Parcel): ContactSubTheme {
            // Reads back in the order writeToParcel writes, and the non-null assertions throw if
            // either string comes back null.
            return ContactSubTheme(source.readString()!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<ContactSubTheme?> {
            return arrayOfNulls(size)
        }
    }
}
