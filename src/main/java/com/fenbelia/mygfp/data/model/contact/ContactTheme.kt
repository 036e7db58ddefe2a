/*
 * A contact theme with an optional list of sub-themes, which builds a display label and writes
 * itself to a Parcel. The parcel layout is the code, the label, an int flag for whether the list
 * exists, then the count and each sub-theme written inline. createFromParcel reads these back in
 * the same order.
 */
package com.fenbelia.mygfp.data.model.contact

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ContactTheme(
    val themeCode: String,
    val themeLabel: String,
    @SerializedName("subThemeCode") val subThemeCodes: List<ContactSubTheme>? = null
) : Parcelable {

    /**
     * Appends only the first sub-theme's label, so "Billing" with sub-themes labelled "Invoices"
     * and "Refunds" gives "Billing / Invoices". A null or empty list returns the theme label
     * unchanged.
     */
    fun getLabel(): String {
        var themeLabel = themeLabel

        if (subThemeCodes != null && !subThemeCodes.isEmpty()) {
            themeLabel += " / " + subThemeCodes[0].subThemeLabel
        }

        return themeLabel
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(themeCode)
        out.writeString(themeLabel)

        // The flag keeps a null list distinct from an empty one after a round trip.
        if (subThemeCodes != null) {
            out.writeInt(1)
            out.writeInt(subThemeCodes.size)

            for (theme in subThemeCodes) {
                theme.writeToParcel(out, 0)
            }
        } else {
            out.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ContactTheme> {

        override fun createFromParcel(source: Parcel): ContactTheme {

            val themeCode = source.readString()
            val themeLabel = source.readString()

            val themes: MutableList<ContactSubTheme>?

            val hasSubThemes: Boolean = source.readInt() != 0

            if (hasSubThemes) {
                val subThemeCount: Int = source.readInt()

                themes = mutableListOf()

                // Runs subThemeCount times. A count of zero or less yields an empty, non-null list.
                for (i in subThemeCount downTo 1) {
                    themes.add(ContactSubTheme.createFromParcel(source))
                }
            } else {
                themes = null
            }

            return ContactTheme(themeCode!!, themeLabel!!, themes)
        }

        override fun newArray(size: Int): Array<ContactTheme?> {
            return arrayOfNulls(size)
        }
    }
}
