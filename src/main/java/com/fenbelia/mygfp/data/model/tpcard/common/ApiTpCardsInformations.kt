/*
 * Wraps the list of card records found under the JSON key "tpCardInformations". It parcels the
 * list as its size followed by each record's own parcel block, which ApiTpCardInformations writes
 * and reads itself.
 */
package com.fenbelia.mygfp.data.model.tpcard.common

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ApiTpCardsInformations(
        @SerializedName("tpCardInformations") val tpCardInformations: List<ApiTpCardInformations>
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(tpCardInformations.size)
        tpCardInformations.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    companion object CREATOR: Parcelable.Creator<ApiTpCardsInformations> {
        override fun createFromParcel(parcel: Parcel): ApiTpCardsInformations {
            val tpCardInformations = arrayListOf<ApiTpCardInformations>()
            // The count written first decides how many records are read, so zero gives an empty
            // list. The delegate creator is declared to return a non-null value, so no null check
            // is made here.
            repeat(parcel.readInt()) {
                tpCardInformations.add(ApiTpCardInformations.CREATOR.createFromParcel(parcel))
            }
            return ApiTpCardsInformations(
                tpCardInformations = tpCardInformations
            )
        }

        override fun newArray(size: Int): Array<ApiTpCardsInformations?> = arrayOfNulls(size)
    }
}
