/*
 * A list of contact themes, read by Gson from the "contactsThemes" key and parcelled as a count
 * followed by each theme written inline.
 */
package com.fenbelia.mygfp.data.model.contact

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ContactThemeList(@SerializedName("contactsThemes") val list: List<ContactTheme>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(list.size)

        for (theme in list) {
            // Each theme writes its fields directly into this parcel rather than as a nested
            // Parcelable, so createFromParcel must read them back one after another in this order.
            theme.writeToParcel(out, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ContactThemeList> {

        override fun createFromParcel(source: Parcel): ContactThemeList {

            val themeCount: Int = source.readInt()

            val list = mutableListOf<ContactTheme>()
            // Reads exactly themeCount themes, and each one reads its own nested sub-themes in turn.
            for (i in themeCount downTo 1) {
                list.add(ContactTheme.createFromParcel(source))
            }

            return ContactThemeList(list)
        }

        override fun newArray(size: Int): Array<ContactThemeList?> = arrayOfNulls(size)
    }

}
