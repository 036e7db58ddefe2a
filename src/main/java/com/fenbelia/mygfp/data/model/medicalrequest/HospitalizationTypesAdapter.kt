/*
 * Turns a JSON object into HospitalizationTypes using Gson's streaming reader. read walks the
 * top-level object and passes the value of "healthcareHospitalizationTypes" to
 * getHospitlizationType, which builds one HospitalizationType per array element. All other keys
 * are skipped. A JSON null gives a null result, and write outputs nothing for any value.
 */
package com.fenbelia.mygfp.data.model.medicalrequest

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class HospitalizationTypesAdapter: TypeAdapter<HospitalizationTypes>() {

    override fun write(out: JsonWriter?, value: HospitalizationTypes?) {}

    override fun read(reader: JsonReader): HospitalizationTypes? {
        return if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null} else {
            val typeList = mutableListOf<HospitalizationType>()
            reader.beginObject()
            while(reader.hasNext()){
                // If the key appears more than once, the entries from each occurrence are appended
                // to the same list.
                when(reader.nextName()){
                    "healthcareHospitalizationTypes" -> typeList.addAll(getHospitlizationType(reader))
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            HospitalizationTypes(typeList)
        }    }
    private fun getHospitlizationType(reader : JsonReader): MutableList<HospitalizationType> {
        val types = mutableListOf<HospitalizationType>()
        // A value that is not an array, such as null or an object, is skipped and produces an
        // empty list.
        if(reader.peek() == JsonToken.BEGIN_ARRAY){
            reader.beginArray()
            while (reader.hasNext()){
                reader.beginObject()

                var code: String? = null
                var label: String? = null

                while(reader.hasNext()){
                    when(reader.nextName()){
                        "typeCode" -> code = reader.nextString()
                        "typeLabel" -> label = reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                // If an entry lacks typeCode or typeLabel, checkNotNull throws
                // IllegalStateException and the whole read fails. A JSON null in either field
                // already makes nextString throw.
                types.add(HospitalizationType(checkNotNull(code), checkNotNull(label)))

                reader.endObject()
            }
            reader.endArray()
        } else {
            reader.skipValue()
        }
        return types
    }

}
