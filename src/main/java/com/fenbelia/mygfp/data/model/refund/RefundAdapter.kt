/*
 * Deserializes a JSON object into a Refund with Gson's streaming reader and keeps only the
 * "refunds" array. The read method walks the outer object and hands that array to
 * readRefundDetail, which builds one RefundDetail per element. For each element's nested
 * "refundDetails" array it calls readRefundDetailList. Required fields are enforced with
 * checkNotNull, so a missing one throws IllegalStateException and stops the whole parse. Dates are
 * parsed with the pattern yyyy-MM-dd.
 */
package com.fenbelia.mygfp.data.model.refund

import com.fenbelia.mygfp.data.model.price.Price
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.io.IOException

class RefundAdapter : TypeAdapter<Refund>() {

    override fun write(out: JsonWriter?, value: Refund?) {}

    override fun read(reader: JsonReader): Refund? {

        // A JSON null yields a null Refund, and the null token is consumed so the reader stays
        // positioned for whatever the caller reads next.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()

            return null
        }

        // initialize the list
        val refundList: MutableList<RefundDetail> = mutableListOf()

        // start reading the object
        reader.beginObject()
        while (reader.hasNext()) {

            // Unknown keys are skipped. If "refunds" appears more than once, the entries of each
            // array are appended in document order.
            when (reader.nextName()) {
                // identify the refunds node and start treating it
                "refunds" -> refundList.addAll(readRefundDetail(reader))
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        return Refund(refundList)
    }

    /**
     * Read a list of [RefundDetail] item and fill the list.
     */
    @Throws(IOException::class)
    private fun readRefundDetail(reader: JsonReader): MutableList<RefundDetail> {

        val list: MutableList<RefundDetail> = mutableListOf()

        // An explicit null for "refunds" gives an empty list, so the resulting Refund always holds
        // a non-null list.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return list
        }

        // Start reading the list of refundDetail
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()

            while (reader.hasNext()) {
                // These locals are reset for every array element, so a field missing from one
                // refund never inherits the value from the previous one.
                var refundNumber: String? = null
                var refundAmount: Price? = null
                var date: DateTime? = null
                var recipientPaymentType: String? = null
                var paymentType: String? = null
                var thirdPartyPaymentType: String? = null
                var refundDetails: List<RefundSubDetail>? = null

                reader.beginObject()

                while (reader.hasNext()) {

                    // A key absent from the object leaves its variable null. Only refundNumber,
                    // amount, date and recipientPaymentType are then checked below.
                    when (reader.nextName()) {
                        "refundNumber" -> refundNumber = reader.nextString()
                        "amount" -> refundAmount = Price(reader.nextDouble())
                        "date" -> reader.nextString()?.let {
                            // The pattern has no zone, so Joda places the parsed day at midnight
                            // in the default time zone.
                            date = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(it)
                        }
                        "recipientPaymentType" -> recipientPaymentType = reader.nextString()
                        "paymentType" -> if (reader.peek() == JsonToken.NULL) reader.nextNull() else paymentType = reader.nextString()
                        "thirdParty" -> if (reader.peek() == JsonToken.NULL) reader.nextNull() else thirdPartyPaymentType = reader.nextString()
                        "refundDetails" -> refundDetails = readRefundDetailList(reader)
                        else -> reader.skipValue()
                    }

                }

                // if the refundDetails is null, we set it to empty
                if (refundDetails == null) {
                    // A missing "refundDetails" key becomes an empty list, because RefundDetail
                    // takes a non-null list.
                    refundDetails = emptyList()
                }

                // Create the RefundDetail object
                // the thirdPartyPaymentType could be null
                list.add(
                    RefundDetail(
                        checkNotNull(refundNumber),
                        checkNotNull(refundAmount),
                        checkNotNull(date),
                        checkNotNull(recipientPaymentType),
                        paymentType,
                        thirdPartyPaymentType,
                        refundDetails
                    )
                )

                // This closes the refund object only after the inner loop has consumed all of its
                // names and values, keeping the reader in step for the next element.
                reader.endObject()
            }

            reader.endArray()
        }

        return list
    }

    /**
     * Read the refundDetail list and return a [MutableList] of [RefundSubDetail]
     */
    @Throws(IOException::class)
    private fun readRefundDetailList(reader: JsonReader): MutableList<RefundSubDetail> {

        val list: MutableList<RefundSubDetail> = mutableListOf()
        // The formatter is built once per call and reused for every sub-detail in the array.
        val dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")

        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return list
        }

        // Start reading the list of refundDetail
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()

            while (reader.hasNext()) {
                reader.beginObject()

                var actName: String? = null
                var actFamilyNumber: String? = null
                var actDate: DateTime? = null
                var beneficiary: String? = null
                var baseAmount: Price? = null
                var refundAmount: Price? = null
                // ssRate is read as a raw Double, unlike the monetary fields, which are wrapped in
                // Price.
                var ssRate: Double? = null
                var ssRefundAmount: Price? = null
                var otherMutualAmount: Price? = null
                // nextInt throws NumberFormatException when the value is not an integral number,
                // for example 2.5.
                var ssLiquidationQuota: Int? = null
                var realAmount: Price? = null
                var remainingAmount: Price? = null

                while (reader.hasNext()) {

                    when (reader.nextName()) {
                        "act" -> if (reader.peek() == JsonToken.NULL) reader.nextNull() else actName = reader.nextString()
                        "actFamilyNumber" -> actFamilyNumber = reader.nextString()
                        "date" -> reader.nextString()?.let {
                            actDate = dateFormatter.parseDateTime(it)
                        }
                        "beneficiary" -> beneficiary = reader.nextString()
                        "baseAmount" -> baseAmount = Price(reader.nextDouble())
                        "ssRate" -> ssRate = reader.nextDouble()
                        "realAmount" -> realAmount = Price(reader.nextDouble())
                        "ssLiquidationQuota" -> ssLiquidationQuota = reader.nextInt()
                        "ssRefundAmount" -> ssRefundAmount = Price(reader.nextDouble())
                        "refundAmount" -> refundAmount = Price(reader.nextDouble())
                        "otherMutualAmount" -> otherMutualAmount = Price(reader.nextDouble())
                        "remainingAmount" -> remainingAmount = Price(reader.nextDouble())
                        else -> reader.skipValue()
                    }

                }

                // every value except the act is required
                list.add(
                    RefundSubDetail(
                        actName,
                        checkNotNull(actDate),
                        checkNotNull(beneficiary),
                        checkNotNull(realAmount),
                        checkNotNull(baseAmount),
                        checkNotNull(ssRate),
                        checkNotNull(ssLiquidationQuota),
                        checkNotNull(ssRefundAmount),
                        checkNotNull(otherMutualAmount),
                        checkNotNull(refundAmount),
                        checkNotNull(remainingAmount),
                        checkNotNull(actFamilyNumber)
                    )
                )

                // The sub-detail object is closed after its loop. The enclosing array is then
                // closed once hasNext reports no more elements.
                reader.endObject()
            }

            reader.endArray()
        }

        return list
    }

}
