/*
 * Holds an amount with a currency code defaulting to EUR, made parcelable through the generated
 * PaperParcel creator, and prints itself as money.
 */
package com.fenbelia.mygfp.data.model.price

import android.os.Parcelable
import java.text.NumberFormat
import java.util.Currency
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class Price(
    val amount: Double,
    val currency: String = "EUR"
) : PaperParcelable {
    override fun toString(): String {
        // Formats with the device's default locale but this price's currency; an unrecognised code
        // makes getInstance throw.
        val currencyInstance = Currency.getInstance(currency)
        return NumberFormat.getCurrencyInstance().apply { this.currency = currencyInstance }
            .format(amount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Price> = PaperParcelPrice.CREATOR
    }
}
