/*
 * Wraps a list of AppTreatment for Parcel transfer by writing the count and then each treatment in
 * list order. CREATOR reads the count and rebuilds exactly that many treatments through
 * AppTreatment.CREATOR.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment.model

import android.os.Parcel
import android.os.Parcelable

data class AppTreatments(val treatments: List<AppTreatment>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(treatments.size)
            // Items are written back to back with no per-item size, so the reader relies on the
            // count above to know where the list ends.
            treatments.map { it.writeToParcel(this, 0) }
        }

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppTreatments> {
            override fun createFromParcel(parcel: Parcel): AppTreatments {
                var size = parcel.readInt()
                return ArrayList<AppTreatment>(size)
                        .also {
                            // Counts down from the stored size, so a size of 0 yields an empty
                            // list and 3 reads three treatments.
                            while (size != 0) {
                                it.add(AppTreatment.CREATOR.createFromParcel(parcel))
                                size--
                            }
                        }.let {
                            AppTreatments(it)
                        }
            }

            override fun newArray(size: Int): Array<AppTreatments?> {
                return arrayOfNulls(size)
            }
        }
    }
}
