/*
 * Builds a DocumentTypes from JSON by streaming through a Gson JsonReader. read expects an object,
 * takes only its uploadDocumentsTypes key and hands that value to getDocumentTypes.
 * getDocumentTypes walks an array of type objects and calls getSubtypes for each nested
 * uploadDocumentsSubtypes array. Unknown keys are skipped at every level, so extra fields in the
 * input are ignored.
 */
package com.fenbelia.mygfp.data.model.form

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class DocumentTypesAdapter : TypeAdapter<DocumentTypes>() {
    override fun write(out: JsonWriter?, value: DocumentTypes?) {
       // Read-only adapter: serialization is not supported
    }

    override fun read(reader: JsonReader): DocumentTypes? {
        // A JSON null yields a null DocumentTypes, and the null token is still consumed so the
        // reader stays positioned for what follows.
        if(reader.peek() == JsonToken.NULL){
            reader.nextNull()
            return null
        }

        val typeList = ArrayList<DocumentType>()

        reader.beginObject()
        while(reader.hasNext()){
            when(reader.nextName()){
                "uploadDocumentsTypes" -> {
                    // Because this is addAll rather than assignment, a repeated key appends its
                    // types, and an absent key leaves the list empty.
                    typeList.addAll(getDocumentTypes(reader))
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return DocumentTypes(typeList)
    }

    private fun getDocumentTypes(reader: JsonReader): List<DocumentType> {
        val documentTypes = ArrayList<DocumentType>()
        // A value that is not an array, such as null or an object, is skipped whole and yields an
        // empty list.
        if(reader.peek() === JsonToken.BEGIN_ARRAY) {
            reader.beginArray()
            while(reader.hasNext()){
                reader.beginObject()
                var typeCode:String? = null
                var typeLabel:String? = null
                var typeDoc:String? = null
                var subList: List<DocumentSubTypes>? = null
                while(reader.hasNext()){
                    when(reader.nextName()){
                        "typeCode" -> typeCode = reader.nextString()
                        "typeLabel" -> typeLabel = reader.nextString()
                        "typeDoc" -> if (reader.peek() == JsonToken.NULL) reader.nextNull() else typeDoc = reader.nextString()
                        "uploadDocumentsSubtypes" -> subList = getSubtypes(reader)
                        else -> reader.skipValue()
                    }
                }
                // checkNotNull throws IllegalStateException when typeCode or typeLabel is missing.
                // The typeDoc match is exact and case-sensitive, so an absent value, a null or any
                // other string such as "facture" becomes TypeDoc.UNKNOWN instead of failing.
                val type = DocumentType(
                        checkNotNull(typeCode),
                        checkNotNull(typeLabel), when(typeDoc) {
                        "FACTURE" -> TypeDoc.FACTURE
                        "DEVIS" -> TypeDoc.DEVIS
                        "JUSTIFICATIF" -> TypeDoc.JUSTIFICATIF
                        "FACTUREMEDECINEDOUCE" -> TypeDoc.FACTUREMEDECINEDOUCE
                        else -> TypeDoc.UNKNOWN
                    },
                    subList
                )
                documentTypes.add(type)
                reader.endObject()
            }
            reader.endArray()
        } else {
            reader.skipValue()
        }
        return documentTypes
    }

    private fun getSubtypes(reader: JsonReader): List<DocumentSubTypes> {
        val subList = ArrayList<DocumentSubTypes>()

        if(reader.peek() === JsonToken.BEGIN_ARRAY) {
            reader.beginArray()
            while(reader.hasNext()){
                reader.beginObject()
                var typeCode:String? = null
                var typeLabel:String? = null
                while(reader.hasNext()){
                    when(reader.nextName()){
                        "subTypeCode" -> typeCode = reader.nextString()
                        "subTypeLabel" -> typeLabel = reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                // Each subtype object must carry both subTypeCode and subTypeLabel; otherwise
                // checkNotNull throws and the whole read fails.
                subList.add(DocumentSubTypes(checkNotNull(typeCode), checkNotNull(typeLabel)))
                reader.endObject()
            }
            reader.endArray()
        } else {
            reader.skipValue()
        }

        return subList
    }
}
