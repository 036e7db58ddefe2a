/*
 * Parses an AddressList with Gson's streaming reader: read walks the outer object and passes the
 * value under "addresses" to getAddress, which builds each AddressInformation field by field and
 * checks required fields.
 */
package com.fenbelia.mygfp.data.model.address

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class AddressListAdapter: TypeAdapter<AddressList>() {
    override fun write(out: JsonWriter?, value: AddressList?) {
    }

    /**
     * A JSON null yields a null result, not an empty list; the null token is still consumed so the
     * reader stays in step.
     */
    override fun read(reader: JsonReader): AddressList? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        val list = mutableListOf<AddressInformation>()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "addresses" -> {
                    // If the key appears more than once, each array's addresses are appended to
                    // the same list.
                    list.addAll(getAddress(reader))
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return AddressList(list)
    }

    /**
     * A value that is not an array, such as null or an object, is skipped whole and gives an empty
     * list.
     */
    private fun getAddress(reader: JsonReader): List<AddressInformation> {
        val list = mutableListOf<AddressInformation>()
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()
            while (reader.hasNext()) {
                reader.beginObject()
                // Fields are reset for each array element, so one address never inherits values
                // from the previous one.
                var recipient: String? = null
                var line1: String? = null
                var line2: String? = null
                var line3: String? = null
                var city: String? = null
                var zipCode: String? = null
                var country: String? = null
                // Optional fields accept an explicit JSON null; required ones use nextString,
                // which throws on null.
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "line1" -> line1 = reader.nextString()
                        "line2" -> if (reader.peek() == JsonToken.NULL) reader.nextNull() else line2 = reader.nextString()
                        "line3" -> if (reader.peek() == JsonToken.NULL) reader.nextNull() else line3 = reader.nextString()
                        "city" -> city = reader.nextString()
                        "zipCode" -> zipCode = reader.nextString()
                        "recipient" -> recipient = reader.nextString()
                        "country" -> if (reader.peek() == JsonToken.NULL) reader.nextNull() else country = reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                // checkNotNull throws IllegalStateException when recipient, line1, city or zipCode
                // was absent, aborting the read.
                list.add(
                    AddressInformation(
                        checkNotNull(recipient),
                        checkNotNull(line1),
                        line2,
                        line3,
                        checkNotNull(city),
                        checkNotNull(zipCode),
                        country
                    )
                )
                reader.endObject()
            }
            reader.endArray()
        } else {
            reader.skipValue()
        }
        return list
    }
}
