/*
 * Custom Gson reader that maps a JSON null to null and reads a TpCard from an object whose first
 * key is "carte_tp".
 */
package com.fenbelia.mygfp.data.model.tpcard

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.io.IOException

class TpCardAdapter : TypeAdapter<TpCard?>() {

    @Throws(IOException::class)
    override fun read(reader: JsonReader): TpCard? {
        // Consuming the null token keeps the reader positioned on the next value.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        reader.beginObject()
        val name = reader.nextName()
        var tpCard: TpCard? = null

        // Only the first entry of the object is considered
        when (name) {
            "carte_tp" -> tpCard = TpCard(reader.nextString())
            else -> reader.skipValue()
        }

        // For example, {"carte_tp":"A1"} gives TpCard("A1"), while {"x":1} skips the value and
        // gives null.
        reader.endObject()
        return tpCard
    }

    override fun write(out: JsonWriter, value: TpCard?) {}
}
