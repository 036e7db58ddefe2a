/*
 * Gson type adapter that builds a BankList from a JSON object by reading only its "rib" member.
 * read walks the outer object and passes each "rib" value to getRibs, which turns an array of
 * objects into RIB values one field at a time. Unknown keys are skipped at both levels, so extra
 * fields in the payload are ignored.
 */
package com.fenbelia.mygfp.data.model.bank

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class BankAdapter : TypeAdapter<BankList>() {

    override fun write(out: JsonWriter?, value: BankList?) {
    }

    override fun read(reader: JsonReader): BankList? {
        // A top-level JSON null yields a null BankList, and nextNull consumes the token so the
        // reader stays correctly positioned.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        reader.beginObject()

        val listRibs = mutableListOf<RIB>()

        while (reader.hasNext()) {
            val name = reader.nextName()
            when (name) {
                "rib" -> {
                    // addAll rather than assignment, so if "rib" appears more than once, the
                    // entries are concatenated in document order.
                    listRibs.addAll(getRibs(reader))
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return BankList(listRibs)
    }

    private fun getRibs(reader: JsonReader): List<RIB> {
        val ribObjects: MutableList<RIB> = ArrayList()
        // A "rib" value that is not an array, such as null or an object, is skipped and produces
        // an empty list rather than an error.
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()
            while (reader.hasNext()) {
                // These are reset for each element, so one object's values never carry into the
                // next.
                var prestation: Boolean? = null
                var cotisation: Boolean? = null
                var rank: String? = null
                var familyPosition: Int? = null
                var owner: String? = null
                var iban: String? = null
                var bic: String? = null
                var agency: String? = null

                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "prestation" -> prestation = reader.nextBoolean()
                        "cotisation" -> cotisation = reader.nextBoolean()
                        "rank" -> rank = reader.nextString()
                        "familyPosition" -> familyPosition = reader.nextInt()
                        "owner" -> owner = reader.nextString()
                        "iban" -> iban = reader.nextString()
                        "bic" -> bic = reader.nextString()
                        "agency" -> agency = reader.nextString()
                        else -> reader.skipValue()
                    }
                }

                // checkNotNull throws IllegalStateException if any of the eight keys was absent
                // from this object, which aborts the whole read.
                ribObjects.add(
                    RIB(
                        checkNotNull(prestation), checkNotNull(cotisation), checkNotNull(rank), checkNotNull(familyPosition),
                        checkNotNull(owner), checkNotNull(iban), checkNotNull(bic), checkNotNull(agency)
                    )
                )
                reader.endObject()
            }

            reader.endArray()
        } else {
            reader.skipValue()
        }
        return ribObjects
    }
}
