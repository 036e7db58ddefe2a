/*
 * Holds one third-party card record that Gson builds from the JSON keys in the annotations. It can
 * be passed between Android components as a Parcelable and compared in RecyclerView list diffs.
 * writeToParcel and CREATOR.createFromParcel share one fixed layout: the nine strings in
 * declaration order, a count and then each beneficiary, a count and then each coverage type, and
 * last the total as a long. Any field that is added or reordered must change on both sides
 * together, or the reader takes values from the wrong slots.
 */
package com.fenbelia.mygfp.data.model.tpcard.common

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import com.google.gson.annotations.SerializedName

data class ApiTpCardInformations(
    @SerializedName("membershipNumber") val membershipNumber: String?,
    @SerializedName("AMCNumber") val  number: String?,
    @SerializedName("contractNumber") val contractNumber: String?,
    @SerializedName("generationDate") val generationDate: String?,
    @SerializedName("startValidationDate") val startValidationDate: String?,
    @SerializedName("endValidationDate") val endValidationDate: String?,
    @SerializedName("cardHolderName") val cardHolderName: String?,
    @SerializedName("opticalSelectionLevel") val opticalSelectionLevel: String?,
    @SerializedName("dataMatrixContent") val dataMatrixContent: String?,
    @SerializedName("cardBeneficiaries") val cardBeneficiaries: List<ApiCardBeneficiary>,
    @SerializedName("coverageType") val coverageTypes: List<ApiCoverageType>,
    @SerializedName("total") val total: Long
) : Parcelable {
    companion object {
        /**
         * Both checks use data-class equality, which compares every constructor property, both
         * lists included. So DiffUtil treats a record with any changed field as a different item,
         * not as the same item with new contents.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<ApiTpCardInformations> =
            object : DiffUtil.ItemCallback<ApiTpCardInformations>() {
                override fun areItemsTheSame(
                    oldItem: ApiTpCardInformations,
                    newItem: ApiTpCardInformations
                ): Boolean = oldItem == newItem

                override fun areContentsTheSame(
                    oldItem: ApiTpCardInformations,
                    newItem: ApiTpCardInformations
                ): Boolean = oldItem == newItem
            }

        @JvmField
        val CREATOR: Parcelable.Creator<ApiTpCardInformations> =
            object : Parcelable.Creator<ApiTpCardInformations> {
                override fun createFromParcel(parcel: Parcel): ApiTpCardInformations {
                    // readString returns null where writeString was given null, so the nullable
                    // string fields survive the round trip unchanged.
                    val membershipNumber = parcel.readString()
                    val number = parcel.readString()
                    val contractNumber = parcel.readString()
                    val generationDate = parcel.readString()
                    val startValidationDate = parcel.readString()
                    val endValidationDate = parcel.readString()
                    val cardHolderName = parcel.readString()
                    val opticalSelectionLevel = parcel.readString()
                    val dataMatrixContent = parcel.readString()
                    val cardBeneficiaries = arrayListOf<ApiCardBeneficiary>()
                    // Each list is preceded by its size, and repeat reads that many nested
                    // records, so a count of zero gives an empty list. The !! throws if a nested
                    // creator returns null.
                    repeat(parcel.readInt()) {
                        cardBeneficiaries.add(
                            ApiCardBeneficiary.CREATOR.createFromParcel(
                                parcel
                            )!!
                        )
                    }
                    val coverageTypes = arrayListOf<ApiCoverageType>()
                    repeat(parcel.readInt()) {
                        coverageTypes.add(
                            ApiCoverageType.CREATOR.createFromParcel(
                                parcel
                            )!!
                        )
                    }
                    val total = parcel.readLong()
                    return ApiTpCardInformations(
                        membershipNumber = membershipNumber,
                        number = number,
                        contractNumber = contractNumber,
                        generationDate = generationDate,
                        startValidationDate = startValidationDate,
                        endValidationDate = endValidationDate,
                        cardHolderName = cardHolderName,
                        opticalSelectionLevel = opticalSelectionLevel,
                        dataMatrixContent = dataMatrixContent,
                        cardBeneficiaries = cardBeneficiaries,
                        coverageTypes = coverageTypes,
                        total = total
                    )
                }

                override fun newArray(size: Int): Array<ApiTpCardInformations?> {
                    return arrayOfNulls(size)
                }

            }
    }

    override fun describeContents(): Int = 0

    /**
     * Nested items are written with flags 0 rather than the incoming flags. For example, a record
     * with two beneficiaries and one coverage type is written as nine strings, int 2, two
     * beneficiary blocks, int 1, one coverage block, and then the long total.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(membershipNumber)
        dest.writeString(number)
        dest.writeString(contractNumber)
        dest.writeString(generationDate)
        dest.writeString(startValidationDate)
        dest.writeString(endValidationDate)
        dest.writeString(cardHolderName)
        dest.writeString(opticalSelectionLevel)
        dest.writeString(dataMatrixContent)
        dest.writeInt(cardBeneficiaries.size)
        cardBeneficiaries.forEach {
            it.writeToParcel(dest, 0)
        }
        dest.writeInt(coverageTypes.size)
        coverageTypes.forEach {
            it.writeToParcel(dest, 0)
        }
        dest.writeLong(total)
    }
}
