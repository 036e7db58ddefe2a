/*
 * Bundles one beneficiary with its coverage entries, a footer text and an expand flag, and carries
 * them across a Parcel. writeToParcel and Creator.createFromParcel must keep the same field order:
 * beneficiary, list size, each entry, footer, flag. isExpand is the only mutable field and takes
 * part in equals, so toggling it changes how DIFF_CALLBACK compares the item.
 */
package com.fenbelia.mygfp.app.tpcard.common.detail.model

import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

import com.fenbelia.mygfp.data.model.tpcard.common.ApiCardBeneficiary

data class AppOnePersonDetail(
    val cardBeneficiary: ApiCardBeneficiary,
    val appCoverage: List<AppCoverageType>,
    val footer: String,
    var isExpand: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        cardBeneficiary.writeToParcel(parcel, 0)
        // The size prefix tells the reader how many entries follow; an empty list writes just 0
        // and nothing after it.
        parcel.writeInt(appCoverage.size)
        appCoverage.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeString(footer)
        // The Boolean is stored as an Int, 1 for true and 0 for false.
        parcel.writeInt(if (isExpand) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AppOnePersonDetail> {
        override fun createFromParcel(parcel: Parcel): AppOnePersonDetail {
            // Reads the fields back in write order; any non-zero Int for the last field becomes
            // true.
            return AppOnePersonDetail(
                ApiCardBeneficiary.CREATOR.createFromParcel(parcel) as ApiCardBeneficiary,
                parcel.readInt().let { countSize ->
                    ArrayList<AppCoverageType>(countSize).apply {
                        // The loop reads exactly the count written earlier, and each entry
                        // consumes its four strings; with a count of 3, AppCoverageType's creator
                        // runs three times before the footer is read.
                        repeat(countSize) {
                            add(AppCoverageType.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readString()!!,
                (parcel.readInt() != 0)
            )
        }

        override fun newArray(size: Int): Array<AppOnePersonDetail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Whole objects are compared, so a different isExpand alone makes two otherwise equal
         * items count as different.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AppOnePersonDetail>() {
            override fun areItemsTheSame(oldItem: AppOnePersonDetail, newItem: AppOnePersonDetail) =
                oldItem == newItem

            override fun areContentsTheSame(
                oldItem: AppOnePersonDetail,
                newItem: AppOnePersonDetail
            ) = oldItem == newItem
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AppOnePersonDetail> = Creator()
    }
}
