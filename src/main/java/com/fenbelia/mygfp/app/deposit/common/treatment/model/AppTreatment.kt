/*
 * Holds one treatment row (a position, an optional beneficiary, an invoice date and an invoice
 * amount) so it can travel through a Parcel and be diffed in a RecyclerView list. writeToParcel
 * and CREATOR.createFromParcel must handle fields in the same order: position int, beneficiary
 * presence flag, beneficiary, serializable date, amount string.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment.model

import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

import com.fenbelia.mygfp.data.model.form.DepositBeneficiary

import org.joda.time.DateTime

data class AppTreatment(
        var position: Int,
        var beneficiary: DepositBeneficiary? = null,
        var invoiceDate: DateTime? = null,
        var invoiceAmount: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(position)
            beneficiary.let {
                // A 1/0 presence flag comes before the beneficiary so the reader knows whether to
                // call DepositBeneficiary.CREATOR; a null beneficiary writes only the 0.
                writeInt(if (it != null) 1 else 0)
                it?.writeToParcel(this, 0)
            }
            writeSerializable(invoiceDate)
            writeString(invoiceAmount)
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AppTreatment>() {

            // Identity uses position alone, so a row at the same position with a new beneficiary
            // counts as a changed item, not a new one.
            override fun areItemsTheSame(
                    oldItem: AppTreatment, newItem: AppTreatment) =
                    oldItem.position == newItem.position

            override fun areContentsTheSame(
                    oldItem: AppTreatment, newItem: AppTreatment) =
                    oldItem.beneficiary == newItem.beneficiary
                            && oldItem.invoiceDate == newItem.invoiceDate
                            && oldItem.invoiceAmount == newItem.invoiceAmount
        }
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppTreatment> {
            override fun createFromParcel(parcel: Parcel): AppTreatment {
                // Arguments are evaluated left to right, which matches the write order; reordering
                // either side corrupts every later field.
                return AppTreatment(
                        parcel.readInt(),
                        if (parcel.readInt() != 0) DepositBeneficiary.CREATOR.createFromParcel(parcel) else null,
                        parcel.readSerializable() as DateTime?,
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<AppTreatment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
